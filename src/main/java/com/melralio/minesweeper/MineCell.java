package com.melralio.minesweeper;

import android.content.Context;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;

import com.melralio.minesweeper.grid.Board;

/**
 * Cell class.
 * 
 */
public class MineCell extends Button {
	MineSweeper game;
	boolean clickable;
	
	/**
	 * Creates a cell.
	 * 
	 * @param context The context
	 * @param board The backend
	 * @param i The row
	 * @param j The column
	 */
	public MineCell(Context context, final Board board, final int i, final int j) {
		super(context);
		clickable = true;
		game = ((MineSweeper)context);
		setBackgroundResource(R.drawable.cell_grey);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Initial state: the first click starts the timer
				if (board.getState() == 0) {
					game.startTimer();
				}
				
				// The game is lost, the cell is marked or it has already been revealed.
				if (board.getState() == 2 || board.isMarked(i, j) || !clickable) {
					return;
				} 
				
				board.reveal(i, j);
				// The flag is cleared before revealNeighbors so the cascade cannot come back into
				// this cell.
				clickable = false;
				
				if (board.isMine(i, j)) {
					showValue(-1);
					game.loseGame();
				} else {
					showValue(board.getCount(i, j));
					
					if (board.getCount(i, j) == 0) {
						game.revealNeighbors(i, j);
					}
					
					// A win is checked only after a reveal that did not hit a mine.
					if (board.getRemainingCells() == 0) {
						game.winGame();
					}
				}
			}
		});
		
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {	
				// Long clicks only work while the game is running
				if (board.getState() == 1 && board.isCovered(i, j)) {
					board.toggleMarkAt(i, j);
					setFlagged(board.isMarked(i, j));
					game.updateRemainingMines();
					v.playSoundEffect(SoundEffectConstants.CLICK);
					
					return true;
				} else if (board.getState() == 1 && !board.isCovered(i, j)) {
					int count = board.getCount(i, j);
					
					// Neighbours are opened only when the number of marked cells around this one
					// equals its count, and the count is above zero.
					if (count > 0 && count == (
							(board.isMarked(i - 1, j - 1) ? 1 : 0) + 
							(board.isMarked(i - 1, j) ? 1 : 0) + 
							(board.isMarked(i - 1, j + 1) ? 1 : 0) +
							(board.isMarked(i, j - 1) ? 1 : 0) + 
							(board.isMarked(i, j + 1) ? 1 : 0) +
							(board.isMarked(i + 1, j - 1) ? 1 : 0) + 
							(board.isMarked(i + 1, j) ? 1 : 0) + 
							(board.isMarked(i + 1, j + 1) ? 1 : 0))) {
						game.revealNeighbors(i, j);
						v.playSoundEffect(SoundEffectConstants.CLICK);
					}
					
					return true;
				} else {
				    // Returning false leaves the long press unconsumed, so releasing it is also
				    // delivered as an ordinary click.
				    return false;
				}
			}
		});
	}
	
	/**
	 * Shows a value on the cell (possible values: -1 - mine, 0 - blank tile, 1-8 - numbers
	 * and anything else - a covered cell)
	 * 
	 * @param value The value to display
	 */
	public void showValue(int value) {
		// Any value outside -1 to 8 keeps the covered grey image.
		int background = R.drawable.cell_grey;
		
		switch (value) {
			case -1: background = R.drawable.cell_mine; break;
			case 0: background = R.drawable.cell_white; break;
			case 1: background = R.drawable.cell_1; break;
			case 2: background = R.drawable.cell_2; break;
			case 3: background = R.drawable.cell_3; break;
			case 4: background = R.drawable.cell_4; break;
			case 5: background = R.drawable.cell_5; break;
			case 6: background = R.drawable.cell_6; break;
			case 7: background = R.drawable.cell_7; break;
			case 8: background = R.drawable.cell_8; break;
		}
		
		setBackgroundResource(background);
	}
	
	/**
	 * Sets (or unsets) the flag of the cell.
	 * 
	 * @param value True or false
	 */
	public void setFlagged(boolean value) {
		setBackgroundResource(value ? R.drawable.cell_flag : R.drawable.cell_grey);
		// Every flag change refreshes the mine counter shown on the top bar.
		game.updateRemainingMines();
	}
}
