/*
 * Exercises Board without Android: construction from two dimensions, reset with a difficulty, then
 * reveal, mark and query calls. Each test resets before its first reveal, and that first reveal
 * leaves the chosen cell clear of mines, as the crowded 3x3 case shows. getState reads 1 while a
 * game runs, with remaining safe cells at zero marking the win, and 2 after a mine is revealed.
 * Marks are refused before the first reveal, on uncovered cells and after a loss.
 */
package com.melralio.minesweeper.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the board.
 *
 */
public class BoardTest {
	/**
	 * A 3x3 board at difficulty 89 (eight mines), revealed at the given cell: all other cells are
	 * mines.
	 */
	private static Board fullBoardRevealedAt(int r, int c) {
		// Difficulty 89 on 9 cells gives eight mines, so after the first reveal every other cell
		// must be a mine.
		Board board = new Board(3, 3);
		board.reset(89);
		board.reveal(r, c);
		return board;
	}

	@Test
	public void firstRevealIsNeverAMineAndCountsNeighbours() {
		Board centre = fullBoardRevealedAt(1, 1);
		assertFalse(centre.isMine(1, 1));
		// The centre touches all eight mines, and with no safe cell left the remaining count is 0.
		assertEquals(8, centre.getCount(1, 1));
		assertEquals(8, centre.getMineCount());
		assertEquals(0, centre.getRemainingCells());
		assertEquals(1, centre.getState());

		Board corner = fullBoardRevealedAt(0, 0);
		assertFalse(corner.isMine(0, 0));
		// A corner has three neighbours, all mines here.
		assertEquals(3, corner.getCount(0, 0));
		// (1,0) has five neighbours; four are mines and (0,0) is the revealed safe cell.
		assertEquals(4, corner.getCount(1, 0));
		// Counts outside the board read 0 rather than throwing.
		assertEquals(0, corner.getCount(-1, 0));
	}

	@Test
	public void floodFillOpensAroundZerosAndRemainingCellsDecideTheWin() {
		Board board = new Board(5, 5);
		// Difficulty 4 on 25 cells leaves a single mine.
		board.reset(4);
		board.reveal(2, 2);
		// One mine leaves a corner a zero.
		for (int corner = 0; corner < 4; corner++) {
			// Maps 0..3 to the corners (0,0), (0,4), (4,0) and (4,4).
			int r = corner / 2 * 4, c = corner % 2 * 4;
			if (board.getCount(r, c) == 0 && !board.isMine(r, c)) {
				board.reveal(r, c);
				break;
			}
		}
		int coveredSafe = 0;
		for (int r = 0; r < 5; r++) {
			for (int c = 0; c < 5; c++) {
				for (int m = r - 1; m <= r + 1; m++) {
					for (int n = c - 1; n <= c + 1; n++) {
						// Every revealed zero must have all its in-bounds neighbours uncovered.
						if (!board.isCovered(r, c) && board.getCount(r, c) == 0 && board.inBounds(m, n)) {
							assertFalse(board.isCovered(m, n));
						}
					}
				}
				coveredSafe += board.isCovered(r, c) && !board.isMine(r, c) ? 1 : 0;
			}
		}
		// getRemainingCells counts covered cells that are not mines.
		assertEquals(coveredSafe, board.getRemainingCells());

		for (int r = 0; r < 5; r++) {
			for (int c = 0; c < 5; c++) {
				// Cells already open are revealed again, and the count still ends at 0.
				if (!board.isMine(r, c)) {
					board.reveal(r, c);
				}
			}
		}
		assertEquals(0, board.getRemainingCells());
		assertEquals(1, board.getState());
	}

	@Test
	public void marksOnlyCoveredCellsWhileRunning() {
		Board board = new Board(3, 3);
		board.reset(89);
		// Before the first reveal a mark is ignored.
		board.toggleMarkAt(0, 0);
		assertFalse(board.isMarked(0, 0));

		board.reveal(1, 1);
		// An uncovered cell can't be marked.
		board.toggleMarkAt(1, 1);
		assertFalse(board.isMarked(1, 1));
		board.toggleMarkAt(0, 0);
		assertTrue(board.isMarked(0, 0));
		// The mine count falls by one per mark, 8 to 7.
		assertEquals(7, board.getMineCount());
		// Revealing a marked cell leaves it covered.
		board.reveal(0, 0);
		assertTrue(board.isCovered(0, 0));
		board.toggleMarkAt(0, 0);
		// Unmarking restores the count to 8.
		assertEquals(8, board.getMineCount());

		// (0,0) is a mine, so revealing it now ends the game with state 2.
		board.reveal(0, 0);
		assertEquals(2, board.getState());
		board.toggleMarkAt(0, 1);
		assertFalse(board.isMarked(0, 1));
	}

	@Test
	public void toStringShowsSymbolsBesideHints() {
		Board board = fullBoardRevealedAt(1, 1);
		board.toggleMarkAt(0, 0);
		String gap = "                    ";
		// The header shows the size, the mine count after the mark (7) and the remaining cells;
		// the left grid is the player's view, with P for the mark, · for covered and the revealed
		// count, and the right grid shows every mine as @, with 20 spaces between the grids.
		assertEquals("3x3  7 Minas  0 Casillas Restantes\n"
				+ "+-------+" + gap + "+-------+\n"
				+ "| P · · |" + gap + "| @ @ @ |\n"
				+ "| · 8 · |" + gap + "| @ 8 @ |\n"
				+ "| · · · |" + gap + "| @ @ @ |\n"
				+ "+-------+" + gap + "+-------+\n", board.toString());
	}
}
