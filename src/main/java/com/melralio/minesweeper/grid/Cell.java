package com.melralio.minesweeper.grid;

public class Cell {
    private boolean covered, mine, marked;
    private int count;
    public Cell() {
    }
    public int getCount(){ return this.count; }
    public void setCount(int count) { this.count = count; }
    public String getSymbol(){
        // A covered cell shows only whether it is marked, never its mine or count.
        if (covered){
            if (marked){
                return "P";
            }
            return "·";
        } else {
            if (mine){
                return "@";
            } else if (count == 0){
                return " ";
            }
        }
        return Integer.toString(count);
    }
    /**
     * Ignores covered and marked, so every mine and count shows.
     */
    public String getHintText(){
        if (mine){
            return "@";
        }
        return Integer.toString(count);
    }
    public boolean isMarked(){ return this.marked; }
    public boolean isCovered(){ return this.covered; }
    public boolean isMine(){ return this.mine; }
    /**
     * Leaves the count at 0 until Board recounts the neighbors.
     */
    public void reset() {covered = true; marked = false; count = 0; mine= false;}
    public void placeMine(){ mine = true; }
    /**
     * Cambia de estado una marca y retorna
     * -1 si se marcó
     * +1 si se desmarcó
     */
    public int toggleMark(){
        marked = !marked;
        if (marked) return -1;
        return 1;
    }
    public void reveal(){covered = false;}
}
