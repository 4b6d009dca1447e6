/*
 * Holds the board for a tile-matching link game and decides whether two picked tiles may be
 * removed. The constructor fills the shared static map from the mode GameScreen.ms and the board
 * size, using GameScreen.tukuaiID, fixed runs of values or weighted random draws in suiji. It then
 * shuffles the board with daluan and may swap in a fixed tutorial board. fire or autoFire store
 * two picked cells, and action asks logic whether they may go: logic checks the mode's pairing
 * rule, then looks for a path with at most two turns through zero cells, possibly outside the
 * board edge. A removal zeroes both cells, updates several static GameScreen fields and counts the
 * pair in tong for tongguan.
 */
package com.gardabex.llk.entity;

import com.gardabex.llk.screen.GameScreen;
import com.gardabex.llk.screen.MainScreen;

import java.util.Random;

/**
 * 游戏中心类
 */
public class LlkJudgeEliminate {
	/**
	 * Shared by every instance and replaced by each construction; 0 marks an empty cell that paths
	 * may cross.
	 */
	public static int[][] map;// 地图数组
	public static final int tubiao_x = 58;
	public static final int tubiao_y = 58;
	/**
	 * Set by the constructor from the row count (6 or 8); any other size keeps the values from an
	 * earlier construction, since the fields are static.
	 */
	public static int zuobiao_x = 0;
	public static int zuobiao_y = 0;

	/**
	 * Bounds for the downward and rightward scans in isTwoCornerLink, and the virtual row and
	 * column one step past the board.
	 */
	public static int MAX_ROW = 0;
	public static int MAX_COL = 0;
	/**
	 * Points at the count array handed to suiji, which decrements it in place as tiles are drawn.
	 */
	int[] bili;// 各方块所占比例
	/**
	 * The two picked cells, written by fire or autoFire and read by action, logic and shengcheng;
	 * they persist between calls.
	 */
	private int firstCol;
	private int firstRow;// 坐标

	/**
	 * Result of the latest logic call, one of the link constants below.
	 */
	private int linkType;// 与逻辑判断有关

	private int secondCol;
	private int secondRow;

	// ---------------教学地图
	int jiaoxuemap01[][] = { { 7, 9, 1, 3, 7, 4 }, { 4, 7, 1, 7, 3, 7 }, { 7, 3, 9, 4, 1, 3 }, { 7, 4, 7, 9, 7, 9 }, { 1, 7, 1, 4, 3, 1 }, { 1, 9, 4, 7, 3, 7 } };
	int jiaoxuemap11[][] = { { 7, 1, 4, 9, 5, 7 }, { 7, 7, 1, 7, 3, 3 }, { 5, 5, 9, 6, 1, 5 }, { 9, 4, 7, 9, 7, 6 }, { 6, 7, 1, 6, 5, 6 }, { 1, 9, 3, 7, 4, 7 } };
	int jiaoxuemap21[][] = { { 8, 9, 7, 2, 7, 1 }, { 2, 7, 1, 7, 3, 3 }, { 7, 8, 9, 2, 1, 8 }, { 5, 4, 8, 2, 10, 4 }, { 7, 7, 2, 6, 5, 2 }, { 6, 8, 1, 7, 9, 1 } };

	int jiaoxuemap02[][] = { { 5, 5, 5, 5, 2, 1 }, { 1, 5, 1, 2, 5, 1 }, { 5, 1, 5, 1, 1, 2 }, { 2, 5, 2, 2, 2, 5 }, { 5, 5, 5, 5, 5, 1 }, { 5, 5, 5, 2, 1, 2 } };
	int jiaoxuemap12[][] = { { 1, 2, 2, 5, 1, 3 }, { 2, 5, 1, 2, 5, 3 }, { 3, 1, 3, 1, 1, 5 }, { 1, 3, 2, 2, 2, 5 }, { 5, 5, 3, 5, 3, 1 }, { 2, 3, 3, 5, 2, 1 } };
	int jiaoxuemap22[][] = { { 4, 6, 1, 1, 2, 1 }, { 1, 5, 1, 2, 4, 5 }, { 2, 1, 6, 1, 1, 2 }, { 6, 3, 2, 2, 2, 5 }, { 3, 6, 3, 5, 4, 2 }, { 1, 3, 4, 5, 1, 4 } };
	int jiaoxuemap03[][] = { { 3, 12, 12, 12, 3, 12 }, { 12, 12, 3, 12, 3, 12 }, { 3, 3, 12, 12, 3, 12 }, { 12, 3, 12, 3, 12, 3 }, { 3, 3, 12, 12, 3, 12 }, { 12, 3, 12, 12, 3, 3 } };

	// -----------------6by6 随机生成时各方块的个数
	int map0[] = { 9, 9, 5, 5, 4, 4 };
	/**
	 * Each array sums to the cell count (36 here, 64 for map9 to map11), and the counts for values
	 * 1 and 2 together equal the rest. For example, map0 has 9+9 = 18 against 5+5+4+4 = 18, which
	 * matches mode 2, where every pair needs one 1 or 2.
	 */
	int map1[] = { 9, 9, 4, 4, 4, 3, 3 };
	int map2[] = { 9, 9, 3, 3, 3, 3, 3, 3 };
	// ----------------8by8
	int map9[] = { 16, 16, 5, 5, 5, 5, 4, 4, 4 };
	int map10[] = { 16, 16, 4, 4, 4, 4, 4, 4, 4, 4 };
	int map11[] = { 16, 16, 4, 4, 4, 4, 4, 3, 3, 3, 3 };

	private Random ran = new Random();// 随机数类

	private int selectTileNum = 0;// 用于保存被选中的方块的个数

	/**
	 * Indexed by tile value minus 1; with the rule in logic, value 7 pairs with 1 or 9, value 2
	 * with 8 or 10, value 3 with 4, and value 5 with 6.
	 */
	public int[] shuxing = { 2, 3, 7, 8, 5, 6, 1, 4, 2, 4 };// 各方块的属性值，相差1且较大者为偶数时可以连

	private final int NO_LINK = 0;// 表示无法连通，与H_LINK V_LINK等是同一类型的数字
	private final int H_LINK = 1;// 表示水平连通
	private final int V_LINK = 2;// 表示垂直连通
	private final int ONE_CORNER_FIRSTX = 3;// 表示一个拐角的连通，先横方向后竖直
	private final int ONE_CORNER_FIRSTY = 4;// 表示一个拐角的连通，先竖直后横方向
	private final int TWO_CORNER = 5;// 表示两个拐角的连通
	/**
	 * Copied from GameScreen.ms by the constructor and passed to logic as the rule selector.
	 */
	int moshi = 0;
	byte daoju = 0;

	/**
	 * Leaves map, the sizes and moshi untouched, so an instance made this way works on whatever
	 * board the last two-argument construction built.
	 */
	LlkJudgeEliminate() {

	}

	/**
	 * Limits how many 1 and 9 tiles the mode 1 fill rewrites; the constructor resets both counters
	 * to 0 afterwards.
	 */
	int Imgcount = 0;// 已被替换的1号方块数
	int Imgcount1 = 0;// 已被替换的9号方块数
	int[] Imgcount2 = new int[6];
	/**
	 * Next free slot in GameScreen.tukuaiID for fused values recorded by action; tukuai_congfu
	 * flags that the value was already present.
	 */
	int tukuai_count = 0;
	boolean tukuai_congfu = false;
	/**
	 * Running cell counter of the fill loop, from 0 to r*c-1, from which each cell's tile is
	 * derived.
	 */
	int mapTemp;

	/**
	 * 初始化数据
	 * 
	 * @param r
	 *            数组的行数
	 * @param c
	 *            数组的列数
	 */
	public LlkJudgeEliminate(int r, int c) {
		if (r == 6) {
			zuobiao_x = 93;
			zuobiao_y = 228;
		} else if (r == 8) {
			zuobiao_x = 35;
			zuobiao_y = 165;
		}
		// Only an even cell count can be split into pairs; otherwise only a message is printed and
		// no board is built.
		if (r * c % 2 == 0) {

			moshi = GameScreen.ms;
			MAX_ROW = r;
			MAX_COL = c;
			selectTileNum = 0;
			map = new int[r][c];
			mapTemp = 0;
			// Counts the non-zero IDs; the fill then reads indexes 0 to tukuaigeshu-1 of
			// GameScreen.tukuaiID, spreading cells over them in runs.
			int tukuaigeshu = 0;
			for (int i = 0; i < GameScreen.tukuaiID.length; i++) {
				if (GameScreen.tukuaiID[i] != 0) {
					tukuaigeshu++;
				}
			}
			for (int i = 0; i < map.length; i++) {
				for (int j = 0; j < map[i].length; j++) {

					if (map.length == 6) {
						if (GameScreen.ms == 0) {
							// For 36 cells with 4 IDs, mapTemp/8 gives indexes 0 to 3 for cells
							// 0-31, and cells 32-35 fall back to index 0, so ID 0 gets 12 cells
							// and the others 8. With 7 IDs, cells 0-27 give 4 cells each, and
							// cells 28-35 add 2 more to indexes 0 to 3.
							if (tukuaigeshu == 4 || tukuaigeshu == 5) {
								if (mapTemp / 8 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 8];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu == 6) {
								if (mapTemp / 6 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 6];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu == 7) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								} else {
									map[i][j] = GameScreen.tukuaiID[(mapTemp - 28) / 2];
								}
							} else if (tukuaigeshu == 8 || tukuaigeshu == 9) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu >= 10 && tukuaigeshu <= 15) {
								if (mapTemp / 2 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 2];
								} else {
									map[i][j] = GameScreen.tukuaiID[(mapTemp - 20) / 2];
								}
							} else if (tukuaigeshu >= 16 && tukuaigeshu <= 18) {
								if (mapTemp / 2 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 2];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							}
						} else if (GameScreen.ms == 1) {
							// Runs of 4 give values 1 to 9 with 4 cells each. The scan below turns
							// the first 1 and the first 9 into 7, leaving three 1s, three 9s and
							// six 7s, so the 7s match the 1s and 9s under the shuxing rule.
							if (mapTemp / 4 + 1 < 11) {
								map[i][j] = mapTemp / 4 + 1;
							} else {
								map[i][j] = 1;
							}
							for (int i1 = 0; i1 < map.length; i1++) {
								for (int j1 = 0; j1 < map[i].length; j1++) {
									if (map[i1][j1] == 1 && Imgcount == 0) {
										map[i1][j1] = 7;
										Imgcount++;
									}
									if (map[i1][j1] == 9 && Imgcount1 == 0) {
										map[i1][j1] = 7;
										Imgcount1++;
									}
								}
							}
						} else if (GameScreen.ms == 2) {
							// Mode 2 draws the whole board in suiji on the first cell and then
							// returns from the constructor, so the shuffle, print, tutorial
							// override and skill roll below do not run for it.
							if (mapTemp == 0) {
								if (GameScreen.level < 5) {
									suiji(map0);
									return;
								} else if (GameScreen.level >= 5 && GameScreen.level < 10) {
									suiji(map1);
									return;
								} else if (GameScreen.level >= 10 && GameScreen.level < 15) {
									suiji(map2);
									return;
								}
								return;
							}
						}
					} else if (map.length == 8) {
						if (GameScreen.ms == 0) {
							if (tukuaigeshu == 4 || tukuaigeshu == 5) {
								if (mapTemp / 8 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 8];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu == 6) {
								if (mapTemp / 6 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 6];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu == 7) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								} else {
									map[i][j] = GameScreen.tukuaiID[(mapTemp - 28) / 2 % tukuaigeshu];
								}
							} else if (tukuaigeshu == 8 || tukuaigeshu == 9) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								} else {
									map[i][j] = GameScreen.tukuaiID[0];
								}
							} else if (tukuaigeshu >= 10 && tukuaigeshu <= 16) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								} else {
									// With 10 IDs, cells 0-39 give 4 each, and cells 40-63 map
									// through (mapTemp-40)/2 % 10 to indexes 0 to 9 and then 0 and
									// 1 again, adding 2 cells per step.
									map[i][j] = GameScreen.tukuaiID[(mapTemp - 40) / 2 % tukuaigeshu];
								}
							} else if (tukuaigeshu >= 17 && tukuaigeshu <= 18) {
								if (mapTemp / 4 + 1 < tukuaigeshu + 1) {
									map[i][j] = GameScreen.tukuaiID[mapTemp / 4];
								}
								// mapTemp/4 reaches only index 15 on 64 cells, so ID 16 is placed
								// by overwriting cells (0,0) and (0,1), taking two cells from
								// index 0. With 18 IDs, ID 17 also overwrites (0,4) and (0,5),
								// taking two from index 1. The overwrite repeats on every cell but
								// writes the same values.
								if (tukuaigeshu == 17) {
									map[0][0] = GameScreen.tukuaiID[16];
									map[0][1] = GameScreen.tukuaiID[16];
								} else if (tukuaigeshu == 18) {
									map[0][0] = GameScreen.tukuaiID[16];
									map[0][1] = GameScreen.tukuaiID[16];
									map[0][4] = GameScreen.tukuaiID[17];
									map[0][5] = GameScreen.tukuaiID[17];
								}
							}
						} else if (GameScreen.ms == 1) {
							// Runs of 7 give values 1 to 9 with 7 cells each, plus one 10 at the
							// last cell. The scan turns the first two 1s into 7, the first 9 into
							// 7, the second 9 into 2 and the 10 into 8. That leaves ten 7s against
							// ten 1s and 9s, and eight each of 2 and 8.
							map[i][j] = mapTemp / 7 + 1;
							for (int i1 = 0; i1 < map.length; i1++) {
								for (int j1 = 0; j1 < map[i].length; j1++) {
									if (map[i1][j1] == 1 && Imgcount < 2) {
										map[i1][j1] = 7;
										Imgcount++;
									}
									if (map[i1][j1] == 9 && Imgcount1 < 2) {
										if (Imgcount1 == 0) {
											map[i1][j1] = 7;
										} else {
											map[i1][j1] = 2;
										}
										Imgcount1++;
									}
									if (map[i1][j1] == 10) {
										map[i1][j1] = 8;
									}
								}
							}

						} else if (GameScreen.ms == 2) {
							if (mapTemp == 0) {
								if (GameScreen.level >= 15 && GameScreen.level < 20) {
									suiji(map9);
									return;
								} else if (GameScreen.level >= 20 && GameScreen.level < 25) {
									suiji(map10);
									return;
								} else if (GameScreen.level >= 25) {
									suiji(map11);
									return;
								}
								return;
							}
						}
					}
					// Advances only after a cell is written; mode 2 never reaches here because it
					// returns on the first cell.
					mapTemp++;
				}
			}
			
			mapTemp = 0;// 重置计数
			// Swapping keeps every value's count, so the pairing balance built above survives the
			// shuffle.
			daluan(r, c);
			for (int i = 0; i < map.length; i++) {
				for (int j = 0; j < map[i].length; j++) {
					System.out.print("       " + map[i][j]);
				}
				System.out.println();
			}

			// ----------------教学地图--------------------
			if (GameScreen.level == 0 && GameScreen.ms == 1) {
				map = jiaoxuemap01;
			} else if (GameScreen.level == 0 && GameScreen.ms == 2) {
				map = jiaoxuemap02;
			} else if (GameScreen.level == 1 && GameScreen.ms == 1) {
				map = jiaoxuemap11;
			} else if (GameScreen.level == 1 && GameScreen.ms == 2) {
				map = jiaoxuemap12;
			} else if (GameScreen.level == 2 && GameScreen.ms == 1) {
				map = jiaoxuemap21;
				daoju = 3;
			} else if (GameScreen.level == 2 && GameScreen.ms == 2) {
				map = jiaoxuemap22;
			} else if (GameScreen.level == 0 && GameScreen.ms == 0) {
				map = jiaoxuemap03;
			}

			Imgcount = 0;
			Imgcount1 = 0;
			if (GameScreen.level > 2 && GameScreen.ms == 1) {// 随机刷技能
				// roll is 0..99, so a skill appears 20% of the time: 0-5 gives 1, 6-11 gives 2 and
				// 12-19 gives 3. The first 8 found becomes 10, and the method returns right after
				// it.
				int roll = Math.abs(ran.nextInt() % 100);
				if (roll < 20) {
					if (roll < 6) {
						daoju = 1;
					} else if (roll < 12) {
						daoju = 2;
					} else {
						daoju = 3;
					}
					for (int i = 0; i < map.length; i++) {
						for (int j = 0; j < map[i].length; j++) {
							if (map[i][j] == 8) {
								map[i][j] = 10;
								return;
							}
						}
					}
				}
			}
		} else {
			System.out.println("随机方块不能被2整除");
		}

	}

	// 按传入的各方块个数随机生成地图
	void suiji(int[] mapp) {
		// Draws tiles one cell at a time, weighted by the counts still left: o lies in 0 to
		// length-i-1, and walking the running sum picks the first value whose cumulative count
		// exceeds o. With map0 at the first cell, o of 0-8 gives value 1, 9-17 value 2 and 18-22
		// value 3. Because the counts sum to the cell count, every draw finds a value.
		bili = mapp;
		int temp = 0;// 随机算法计算中的一个变量
		length = map.length * map[0].length;// 总的方块数
		for (int i = 0; i < length; i++) {

			int o = Math.abs(ran.nextInt() % (length - i));
			temp = 0;
			for (int j = 0; j < bili.length; j++) {
				temp = temp + bili[j];
				if (o < temp) {
					bili[j] = bili[j] - 1;
					// Cell i maps to row i / map.length and column i % map[0].length, walking the
					// square board row by row.
					map[i / map.length][i % map[0].length] = j + 1;
					break;
				}
			}
		}
		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				System.out.print("       " + map[i][j]);
			}
			System.out.println();
		}

		// ----------------教学地图--------------------
		if (GameScreen.level == 0 && GameScreen.ms == 1) {
			map = jiaoxuemap01;
		} else if (GameScreen.level == 0 && GameScreen.ms == 2) {
			map = jiaoxuemap02;
		} else if (GameScreen.level == 1 && GameScreen.ms == 1) {
			map = jiaoxuemap11;
		} else if (GameScreen.level == 1 && GameScreen.ms == 2) {
			map = jiaoxuemap12;
		} else if (GameScreen.level == 2 && GameScreen.ms == 1) {
			map = jiaoxuemap21;
		} else if (GameScreen.level == 2 && GameScreen.ms == 2) {
			map = jiaoxuemap22;
		} else if (GameScreen.level == 0 && GameScreen.ms == 0) {
			map = jiaoxuemap03;
		}

	}

	/**
	 * 随机对地图进行打乱
	 */
	public void daluan(int l, int c) {
		// Ten passes; in each, every cell is swapped with a random cell in rows 0 to l-1 and
		// columns 0 to c-1, and a cell that draws itself is skipped.
		int a = 0;// 被交换的x坐标
		int b = 0;// 被交换的y坐标
		int temp = 0;// 交换数据
		for (int o = 0; o < 10; o++) {
			for (int i = 0; i < map.length; i++) {
				for (int j = 0; j < map[i].length; j++) {
					a = Math.abs(ran.nextInt() % l);
					b = Math.abs(ran.nextInt() % c);
					if (a != i || b != j) {
						temp = map[i][j];
						map[i][j] = map[a][b];
						map[a][b] = temp;
					}
				}
			}
		}
		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				System.out.print("       " + map[i][j]);
			}
			System.out.println();
		}
	}

	public int tong = 0;// 已消除的对数，通关判断用

	/**
	 * 判断是否已经通关
	 * 
	 * @return 是否已经通关成功
	 */
	public boolean tongguan() {
		// A 6 by 6 board holds 36 / 2 = 18 pairs and an 8 by 8 board 32, so the level is cleared
		// once tong reaches that count; other sizes never report cleared.
		boolean tongle = false;
		if (map.length == 6) {
			if (tong == 18)
				tongle = true;
		} else if (map.length == 8) {
			if (tong == 32)
				tongle = true;
		}
		return tongle;
	}

	/**
	 * 将方块的行列坐标传送,如果符合条件进行消除
	 * 
	 * @param row
	 *            行坐标
	 * @param col
	 *            列坐标
	 * @param id
	 *            在IMG数组中的位置
	 */
	int linshi = -1;

	/**
	 * On the first click, stores the cell, highlights it through GameScreen.state and keeps its id
	 * in linshi. A second click on the same cell clears the selection. A click on another cell
	 * clears the first highlight and calls action, passing both tiles' shuxing values in mode 1.
	 * Cells holding 0 or -1 are ignored.
	 */
	public void fire(int row, int col, int id) {
		boolean anjian = true;
		if (map[row][col] != 0 && map[row][col] != -1) {
			if (row <= map.length && col <= map[0].length) {
				selectTileNum++;
				switch (selectTileNum) {
				case 1:
					firstRow = row;// 行号
					firstCol = col;// 列号
					GameScreen.state(id, 1);
					linshi = id;
					break;
				case 2:
					if (firstRow == row && firstCol == col) {
						GameScreen.state(id, 0);
						selectTileNum = 0;
						return;
					}
					GameScreen.state(linshi, 0);
					secondRow = row;
					secondCol = col;

					break;
				default:
					break;
				}
				if (selectTileNum == 2) {
					if (GameScreen.ms == 0)
						anjian = action(0, linshi, id, 0, 0);
					else if (GameScreen.ms == 1) {
						if (firstRow < 0 || firstCol < 0 || secondRow < 0 || secondCol < 0) {
							return;
						}
						if (map[firstRow][firstCol] - 1 < 0 || map[secondRow][secondCol] - 1 < 0) {
							return;
						}
						int shuxing1 = shuxing[map[firstRow][firstCol] - 1];
						int shuxing2 = shuxing[map[secondRow][secondCol] - 1];
						anjian = action(0, linshi, id, shuxing1, shuxing2);
					} else if (GameScreen.ms == 2)
						anjian = action(0, linshi, id, 0, 0);
				}
				// action resets selectTileNum to 0, so on a failed link this recursive call makes
				// the second clicked cell the new first selection.
				if (!anjian) {
					fire(secondRow, secondCol, id);
				}
			}
		}
	}

	/**
	 * 自动寻找并消除方块
	 */
	public void autoFire() {
		// Tries each non-empty cell, in row order, as the first tile against every other cell and
		// stops at the first pair that action removes. The ids passed are row-major indexes
		// map.length*row+col, with the second cell's index given as linshi.
		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				if ((map[i][j] != 0 && map[i][j] != -1)) {
					firstRow = i;
					firstCol = j;
					selectTileNum = 1;

					for (int jj = 0; jj < map.length; jj++) {
						for (int jjj = 0; jjj < map[i].length; jjj++) {
							// A cell is never paired with itself; selectTileNum is set back to 2
							// for each candidate because action clears it.
							if ((firstRow == jj && firstCol == jjj)) {
								selectTileNum = 0;
							} else {
								secondRow = jj;
								secondCol = jjj;
								selectTileNum = 2;

								if (GameScreen.ms == 0) {
									if (action(0, map.length * secondRow + secondCol, map.length * firstRow + firstCol, 0, 0)) {
										return;
									}
								} else if (GameScreen.ms == 1) {

									// An empty cell keeps attribute 0, which differs by 1 only
									// from attribute 1; the larger value, 1, is odd, so logic
									// rejects the pair.
									int shuxing1 = 0;
									int shuxing2 = 0;
									if (map[firstRow][firstCol] - 1 >= 0) {
										shuxing1 = shuxing[map[firstRow][firstCol] - 1];
									}
									if (map[secondRow][secondCol] - 1 >= 0) {
										shuxing2 = shuxing[map[secondRow][secondCol] - 1];
									}
									if (action(0, map.length * secondRow + secondCol, map.length * firstRow + firstCol, shuxing1, shuxing2)) {
										return;
									}
								} else if (GameScreen.ms == 2) {
									if (action(0, map.length * secondRow + secondCol, map.length * firstRow + firstCol, 0, 0)) {
										return;
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when logic finds a link, but removes the pair only when coun is 0; any other
	 * coun just reports. Nothing happens unless selectTileNum is 2, and it is reset to 0 after
	 * every check.
	 */
	public boolean action(int coun, int linshi, int id, int shuxing1, int shuxing2) {
		boolean b = false;
		if (selectTileNum == 2) {
			b = false;
			linkType = logic(moshi, shuxing1, shuxing2);
			if (linkType == NO_LINK) {
				// A failed link calls MainScreen.kaiguanyinxiao with 6 when sound is on, except
				// while GameScreen.xiaochudaoj is set.
				if (MainScreen.yinxiao) {
					if (GameScreen.xiaochudaoj == true) {
					} else {
						MainScreen.kaiguanyinxiao(true, 6);
					}
				}
			}
			if (linkType != NO_LINK) {
				if (coun == 0) {
					// 防止集合中出现重复的
					for (int j = 0; j < GameScreen.tukuaiID.length; j++) {
						if (shengcheng(map[firstRow][firstCol], map[secondRow][secondCol], GameScreen.ms) == GameScreen.tukuaiID[j]) {
							tukuai_congfu = true;
						}
					}
					// The fused value is appended at tukuai_count only if no entry equals it; a
					// fused value of 0 matches any slot still holding 0 and is then not appended.
					if (tukuai_congfu == false) {
						GameScreen.tukuaiID[tukuai_count] = shengcheng(map[firstRow][firstCol], map[secondRow][secondCol], GameScreen.ms);
						tukuai_count++;
					}
					tukuai_congfu = false;

					if (GameScreen.ms == 1) {
						// Removing the 10 tile together with a 2 in mode 1 hands the pending daoju
						// to GameScreen.daojutishi and clears it.
						if ((map[firstRow][firstCol] == 10 && map[secondRow][secondCol] == 2) || (map[firstRow][firstCol] == 2 && map[secondRow][secondCol] == 10)) {
							GameScreen.daojutishi = daoju;
							daoju = 0;
						}
					}
					if (MainScreen.yinxiao) {
						MainScreen.kaiguanyinxiao(true, 0);
					}
					GameScreen.linshidejilu = shengcheng(map[firstRow][firstCol], map[secondRow][secondCol], GameScreen.ms);
					// Zeroing must come after shengcheng has read both values; once 0, the cells
					// are also passable for later path checks.
					map[firstRow][firstCol] = 0;// 地图集合上的消除
					map[secondRow][secondCol] = 0;

					GameScreen.xiaochu = true;
					GameScreen.xiaochule = true;
					GameScreen.ID1 = linshi;
					GameScreen.ID2 = id;

					GameScreen.duishu--;
					tong++;
					// Stores the pair in the first IDlinshi row whose third column is 0 and marks
					// that column 1; setting i to the length ends the loop after one row.
					for (int i = 0; i < GameScreen.IDlinshi.length; i++) {
						if (GameScreen.IDlinshi[i][2] == 0) {

							GameScreen.IDlinshi[i][0] = GameScreen.ID1;
							GameScreen.IDlinshi[i][1] = GameScreen.ID2;
							GameScreen.IDlinshi[i][2] = 1;
							i = GameScreen.IDlinshi.length;
						}
					}// 画面上的消除
					GameScreen.xiaochudaoj = false;
				}
				b = true;
			}
			selectTileNum = 0;
		}
		return b;
	}

	/**
	 * Checks run in a fixed order, so the first matching group decides: in mode 1, (7, 9) gives 2
	 * and (3, 4) gives 5. In mode 2, the tile other than 1 or 2 decides, so (1, 5) gives 3 and (2,
	 * 5) gives 12. Other modes and unmatched inputs give 0.
	 */
	public int shengcheng(int a, int b, int leixing) {// 获得方块融合后的值，
		if (leixing == 1) {
			if (a == 10 || b == 10) {
				return 0;
			} else if (a == 1 || a == 9 || a == 7 || b == 1 || b == 9 || b == 7) {
				if ((a == 1 && b == 7) || (a == 7 && b == 1)) {
					return 1;
				}
				return 2;
			} else if (a == 3 || a == 4 || b == 3 || b == 4) {
				return 5;
			} else if (a == 5 || a == 6 || b == 5 || b == 6) {
				return 3;
			} else if (a == 2 || a == 8 || b == 2 || b == 8) {
				if ((a == 2 && b == 8)) {
					return 4;
				}
				return 6;
			}
		} else if (leixing == 2) {
			if (a == 1 || b == 1) {
				if (a == 1) {
					return b - 2;
				} else
					return a - 2;
			} else if (a == 2 || b == 2) {
				if (a == 2) {
					return b - 2 + 9;
				} else
					return a - 2 + 9;
			}
		}
		return 0;
	}

	/**
	 * 判断所传入的两个方块坐标是否可以消除
	 * 
	 * @param leixing
	 *            判断的类型
	 * @return 连通类型，NO_LINK表示不能消除
	 */
	private int logic(int leixing, int shuxing1, int shuxing2) {
		if (leixing == 0) {
			if (map[firstRow][firstCol] != map[secondRow][secondCol]) {
				return NO_LINK;
			}
		} else if (leixing == 1) {
			// In mode 1, values 7 and 1 have shuxing 1 and 2, which differ by 1 with the larger
			// even, so they pass; values 1 and 2 have 3 as the larger, which is odd, so they fail.
			if (Math.abs(shuxing1 - shuxing2) != 1) {
				return NO_LINK;
			}
			if (((shuxing1 > shuxing2) && shuxing1 % 2 == 0) || ((shuxing1 < shuxing2) && shuxing2 % 2 == 0)) {
			} else {
				return NO_LINK;
			}
		} else if (leixing == 2) {
			// Mode 2 needs two different non-empty tiles with at least one being 1 or 2, and
			// rejects the 1 and 2 pair itself, so each 1 or 2 must go with another value.
			if (map[firstRow][firstCol] == 0 || map[secondRow][secondCol] == 0) {
				return NO_LINK;
			}

			if (map[firstRow][firstCol] == map[secondRow][secondCol]) {
				return NO_LINK;
			}

			if (map[firstRow][firstCol] == 1 || map[secondRow][secondCol] == 1 || map[firstRow][firstCol] == 2 || map[secondRow][secondCol] == 2) {

			} else {
				return NO_LINK;
			}
			if ((map[firstRow][firstCol] == 1 && map[secondRow][secondCol] == 2) || (map[firstRow][firstCol] == 2 && map[secondRow][secondCol] == 1)) {
				return NO_LINK;
			}
		}

		// Path shapes are tried from simplest: straight along a row, straight along a column, one
		// turn, then two turns; the first one found gives the result.
		if (isEmptyRow(firstRow, firstCol, secondRow, secondCol)) {// 判断横向是否为空的
			return H_LINK;
		} else if (isEmptyCol(firstRow, firstCol, secondRow, secondCol)) {
			return V_LINK;
		} else {
			int temp = isOneCornerLink(firstRow, firstCol, secondRow, secondCol);// 判断一个拐点的

			if (temp != NO_LINK) {
				return temp;
			} else if (isTwoCornerLink(firstRow, firstCol, secondRow, secondCol)) {
				return TWO_CORNER;
			} else {
				return NO_LINK;
			}
		}
	}

	/**
	 * 判断所传入的两个坐标，在横方向上是否可以连通
	 * 
	 * @param r1
	 *            第一个点行坐标
	 * @param c1
	 *            第一个点列坐标
	 * @param r2
	 *            第二个点行坐标
	 * @param c2
	 *            第二个点列坐标
	 * @return 横向是否可以连通
	 */
	private boolean isEmptyRow(int r1, int c1, int r2, int c2) {
		// Only the cells strictly between the two columns are checked, so adjacent cells, or a
		// cell with itself, pass and the endpoints' contents never matter; a column of -1 or
		// MAX_COL checks up to the board edge.
		if (r1 != r2) {
			return false;
		} else {
			if (c1 > c2)// 先比较哪个在前
			{
				for (int i = c1 - 1; i > c2; i--)
				{
					if (map[r1][i] != 0) {// 找到一个非空的
						return false;// 横向无法消除
					}
				}
			} else {
				for (int i = c2 - 1; i > c1; i--)
				{
					if (map[r1][i] != 0) {// 找到一个非空的
						return false;// 横向无法消除
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断所传入的两个坐标，在纵方向上是否可以连通
	 * 
	 * @param r1
	 *            第一个点行坐标
	 * @param c1
	 *            第一个点列坐标
	 * @param r2
	 *            第二个点行坐标
	 * @param c2
	 *            第二个点列坐标
	 * @return 纵向是否可以连通
	 */
	private boolean isEmptyCol(int r1, int c1, int r2, int c2) {
		// Same rule along a column: with r2 set to -1 it checks rows 0 to r1-1, and with MAX_ROW
		// it checks rows r1+1 to MAX_ROW-1.
		if (c1 != c2) {
			return false;
		} else {
			if (r2 > r1) {
				for (int i = r1 + 1; i < r2; i++) {
					if (map[i][c1] != 0) {
						return false;// 竖向无法消除
					}
				}
			} else {
				for (int i = r2 + 1; i < r1; i++) {
					if (map[i][c1] != 0) {
						return false;// 竖向无法消除
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断所传入的坐标点是否为空
	 * 
	 * @param r
	 *            行坐标
	 * @param c
	 *            列坐标
	 * @return 此点是否为空
	 */
	private boolean isEmptyCell(int r, int c) {
		if (map[r][c] == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断所传入的两个坐标点，是否可以连通，先横向后竖向判断
	 * 
	 * @param r1
	 *            第一个点行坐标
	 * @param c1
	 *            第一个点列坐标
	 * @param r2
	 *            第二个点行坐标
	 * @param c2
	 *            第二个点列坐标
	 * @return 是否可以连通
	 */
	private int isOneCornerLink(int r1, int c1, int r2, int c2) {
		// The corner cell is tested on its own because both segment checks skip their endpoints.
		// For (2,1) and (4,3), corner (2,3) is tried with row 2 column 2 and column 3 row 3;
		// failing that, corner (4,1) with column 1 row 3 and row 4 column 2.
		if (isEmptyCell(r1, c2) && (isEmptyRow(r1, c1, r1, c2) & isEmptyCol(r1, c2, r2, c2))) {
			return ONE_CORNER_FIRSTX;
		} else if ((isEmptyCell(r2, c1)) && (isEmptyCol(r1, c1, r2, c1) & isEmptyRow(r2, c1, r2, c2))) {
			return ONE_CORNER_FIRSTY;
		} else {
			return NO_LINK;
		}
	}

	/**
	 * p receives the two turn points of the last path found by isTwoCornerLink, using -1, MAX_ROW
	 * or MAX_COL for points outside the board; length is the cell count set by suiji.
	 */
	int p[] = new int[4];
	int length = 0;

	/**
	 * 二拐点判断
	 * 
	 * @param r1 第一个点行坐标
	 * @param c1 第一个点列坐标
	 * @param r2 第二个点行坐标
	 * @param c2 第二个点列坐标
	 * @return 是否连通
	 */
	private boolean isTwoCornerLink(int r1, int c1, int r2, int c2) {
		// 上方
		for (int curR = r1 - 1; curR >= 0; curR--) {
			// Walks away from the first cell through empty cells only, stopping at the first
			// occupied one. Each empty cell is a candidate first turn that must reach the second
			// cell with one more turn, and p records both turns.
			if (map[curR][c1] != 0) {// 若拥有方块则停止此方向
				break;
			} else {
				p[0] = curR;
				p[1] = c1;
				int dir = isOneCornerLink(curR, c1, r2, c2);
				if (dir == NO_LINK) {
					continue;
				} else {
					switch (dir) {
					case ONE_CORNER_FIRSTX:
						p[2] = curR;
						p[3] = c2;
						break;
					case ONE_CORNER_FIRSTY:
						p[2] = r2;
						p[3] = c1;
						break;
					}
					return true;
				}
			}
		}
		// 下方
		for (int curR = r1 + 1; curR < MAX_ROW; curR++) {
			if (map[curR][c1] != 0) {// 若拥有方块则停止此方向
				break;
			} else {
				p[0] = curR;
				p[1] = c1;
				int dir = isOneCornerLink(curR, c1, r2, c2);
				if (dir == NO_LINK) {
					continue;
				} else {
					switch (dir) {
					case ONE_CORNER_FIRSTX:
						p[2] = curR;
						p[3] = c2;
						break;
					case ONE_CORNER_FIRSTY:
						p[2] = r2;
						p[3] = c1;
						break;
					}
					return true;
				}
			}
		}
		// 左方
		for (int curC = c1 - 1; curC >= 0; curC--) {
			// The left and right scans mirror the vertical ones along row r1; their
			// ONE_CORNER_FIRSTY turn lies at row r2 in the candidate column.
			if (map[r1][curC] != 0) {// 若拥有方块则停止此方向
				break;
			} else {
				p[0] = r1;
				p[1] = curC;
				int dir = isOneCornerLink(r1, curC, r2, c2);
				if (dir == NO_LINK) {
					continue;
				} else {
					switch (dir) {
					case ONE_CORNER_FIRSTX:
						p[2] = r1;
						p[3] = c2;
						break;
					case ONE_CORNER_FIRSTY:
						p[2] = r2;
						p[3] = curC;
						break;
					}
					return true;
				}
			}
		}
		// 右方
		for (int curC = c1 + 1; curC < MAX_COL; curC++) {
			if (map[r1][curC] != 0) {// 若拥有方块则停止此方向
				break;
			} else {
				p[0] = r1;
				p[1] = curC;
				int dir = isOneCornerLink(r1, curC, r2, c2);
				if (dir == NO_LINK) {
					continue;
				} else {
					switch (dir) {
					case ONE_CORNER_FIRSTX:
						p[2] = r1;
						p[3] = c2;
						break;
					case ONE_CORNER_FIRSTY:
						p[2] = r2;
						p[3] = curC;
						break;
					}
					return true;
				}
			}
		}
		// 经由地图边界外连通

		if ((isEmptyCol(r1, c1, -1, c1) & isEmptyCol(r2, c2, -1, c2))) {
			p[0] = -1;
			p[1] = c1;
			p[2] = -1;
			p[3] = c2;
			return true;
		}
		if ((isEmptyRow(r1, c1, r1, -1) & isEmptyRow(r2, c2, r2, -1))) {
			p[0] = r1;
			p[1] = -1;
			p[2] = r2;
			p[3] = -1;
			return true;
		}

		if ((isEmptyCol(r1, c1, MAX_ROW, c1) & isEmptyCol(r2, c2, MAX_ROW, c2))) {
			p[0] = MAX_ROW;
			p[1] = c1;
			p[2] = MAX_ROW;
			p[3] = c2;
			return true;
		}

		if ((isEmptyRow(r1, c1, r1, MAX_COL) & isEmptyRow(r2, c2, r2, MAX_COL))) {
			p[0] = r1;
			p[1] = MAX_COL;
			p[2] = r2;
			p[3] = MAX_COL;
			return true;
		}
		return false;
	}
}
