/*
 * Runs one minesweeper game on a grid of Cell rows. reset covers every cell and sets the mine
 * percentage. The first reveal then places mines away from the chosen cell and counts neighbors.
 * Later reveals flood-open zero-count areas, set state 2 on a mine and track how many safe cells
 * stay covered.
 */
package com.melralio.minesweeper.grid;

import java.util.ArrayList;

public class Board {
    private ArrayList<ArrayList<Cell>> cells;
    // state: 0 = sin iniciar, 1 = en juego, 2 = perdido
    private int rows, columns, state, mineCount, remainingCells, difficulty;
    /**
     * New Cells start uncovered and mine-free, so reset must run before play to cover them and set
     * the difficulty.
     */
    public Board(int rows, int columns){
        this.cells = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            ArrayList<Cell> row = new ArrayList<>();
            for (int j = 0; j < columns; j++) {
                row.add(new Cell());
            }
            cells.add(row);
        }
        this.rows = rows;
        this.columns = columns;
    }
    /**
     * Stores in each cell how many of its eight neighbors hold a mine; off-board neighbors count
     * as mine-free through isMine's bounds check.
     */
    private void countNeighbors(){
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int count = 0;
                //Contar fila anterior
                count += isMine(r - 1, c - 1) ? 1 : 0;
                count += isMine(r - 1, c) ? 1 : 0;
                count += isMine(r - 1, c + 1) ? 1 : 0;
                //Contar fila actual
                count += isMine(r, c - 1) ? 1 : 0;
                count += isMine(r, c + 1) ? 1 : 0;
                //Fila siguiente
                count += isMine(r + 1, c - 1) ? 1 : 0;
                count += isMine(r + 1, c) ? 1 : 0;
                count += isMine(r + 1, c + 1) ? 1 : 0;
                cells.get(r).get(c).setCount(count);
            }
        }
    }

    /** Coloca las minas en una posición aleatoria del juego
     * @param notr fila que debe quedar sin mina
     * @param notc columna que debe quedar sin mina
     */
    private void placeMines(int notr, int notc) {
        // Difficulty acts as a percentage with integer division: a 9x9 board at 15 gives 81*15/100
        // = 12 mines and 69 remaining cells.
        mineCount = rows * columns * difficulty / 100;
        remainingCells = rows * columns - mineCount;
        int toPlace = mineCount;
        // Redraws on the excluded cell or an already mined one, so mineCount must stay below
        // rows*columns or this never ends.
        while (toPlace > 0) {
            int r = (int) (rows * Math.random());
            int c = (int) (columns * Math.random());
            if ((r == notr && c == notc) || cells.get(r).get(c).isMine()) continue;
            cells.get(r).get(c).placeMine();
            toPlace--;
        }
    }
    public int getState(){ return this.state; }
    public int getCount(int r, int c){
        if (!inBounds(r, c)) return 0;
        return cells.get(r).get(c).getCount();
    }
    /**
     * Back in state 0, the next reveal lays fresh mines and recomputes mineCount and
     * remainingCells.
     */
    public void reset(int difficulty){
        this.state = 0;
        this.difficulty = difficulty;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                cells.get(r).get(c).reset();
            }
        }
    }
    public int getRemainingCells(){ return this.remainingCells; }
    public boolean isMarked(int r, int c){
        if (!inBounds(r, c)) return false;
        return cells.get(r).get(c).isMarked();
    }
    public int getMineCount(){ return this.mineCount; }
    public boolean isMine(int r, int c){
        if (!inBounds(r, c)) return false;
        return cells.get(r).get(c).isMine();
    }
    /**
     * There is no bounds check here, so an out-of-range r or c throws from ArrayList.get.
     */
    public boolean isCovered(int r, int c){
        return cells.get(r).get(c).isCovered();
    }
    public void toggleMarkAt(int r, int c){
        if (!inBounds(r, c)) return;
        if (state != 1) return;
        if (!cells.get(r).get(c).isCovered()) return;
        // toggleMark gives -1 when marking and +1 when unmarking, so mineCount becomes mines minus
        // marks and can drop below zero.
        mineCount += cells.get(r).get(c).toggleMark();
    }
    public void reveal(int r, int c){
        if (!inBounds(r, c)) return;
        // Mines are laid lazily with this cell excluded, so the first reveal never hits a mine.
        if (state == 0) {
            placeMines(r, c);
            countNeighbors();
            state = 1;
        }
        Cell current = cells.get(r).get(c);
        // This return ends the flood fill: a cell is uncovered before its neighbors are visited,
        // so none is processed twice.
        if (!current.isCovered()) return;
        // Marked cells block both direct reveals and floods.
        if (current.isMarked()) return;
        current.reveal();
        if (current.isMine()){
            state = 2;
            return;
        }
        // Zero means no neighboring mine, so all eight neighbors open recursively; off-board ones
        // stop at the bounds check.
        if (current.getCount() == 0) {
            reveal(r - 1, c - 1);
            reveal(r - 1, c);
            reveal(r - 1, c + 1);
            reveal(r, c - 1);
            reveal(r, c + 1);
            reveal(r + 1, c - 1);
            reveal(r + 1, c);
            reveal(r + 1, c + 1);
        }
        // Runs once per uncovered cell without a mine, after the neighbors' own decrements.
        remainingCells--;
    }

    public boolean inBounds(int r, int c) {
        return 0 <= r && r < rows && 0 <= c && c < columns;
    }

    @Override
    public String toString() {
        // Prints two grids 20 spaces apart: getSymbol's player view on the left, and getHintText's
        // view with every mine and count on the right.
        String result = rows + "x" + columns + "  " + mineCount + " Minas  " + remainingCells + " Casillas Restantes\n+";
        // Each row prints a leading space plus a symbol and space per cell, so the border is
        // columns*2+1 wide; 3 columns give 7 dashes.
        for (int i = 0; i < columns* 2 + 1; i++) {
            result += "-";
        }
        result += "+                    +";
        for (int i = 0; i < columns* 2 + 1; i++) {
            result += "-";
        }
        result += "+\n";
        for (int r = 0; r < rows; r++) {
            result += "| ";
            for (int c = 0; c < columns; c++) {
                result += cells.get(r).get(c).getSymbol()+ " ";
            }
            result += "|";

            result += "                    | ";
            for (int c = 0; c < columns; c++) {
                result += cells.get(r).get(c).getHintText()+ " ";
            }
            result += "|\n";
        }
        result += "+";
        for (int i = 0; i < columns* 2 + 1; i++) {
            result += "-";
        }
        result += "+                    +";
        for (int i = 0; i < columns* 2 + 1; i++) {
            result += "-";
        }
        result += "+\n";
        return result;
    }
}
