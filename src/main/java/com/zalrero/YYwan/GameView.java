package com.zalrero.YYwan;

import android.content.Context;

import com.base.C3SurfaceView;

/**
 * The game's view: the engine renders into it through GameRender.
 */
public class GameView extends C3SurfaceView {

	public GameView(Context context) {
		super(context);
		// Runs after super(context), which has already asked for the ES 2 context.
		setRenderer(new GameRender(context));
	}
}
