/*
 * Holds one integer game action code as a constant.
 */
package com.zalrero.YYwan;

public class GameActionType {

	public final static int GAME_ACTION_TYPE_OPEN_JIJINWALL = 14;
}
