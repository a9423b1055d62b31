/*
 * Small jigsaw built in code. onCreate makes a 3x3 grid of buttons, and the order array records
 * which numbered piece stands at each place. Every button is redrawn from that array after each
 * change. A tap either selects a place or, when one is already selected, swaps the two places. If
 * that swap leaves the grid solved, it shows a toast and reshuffles. Lifecycle calls are passed to
 * MyApplication so the SDK items see this screen.
 */
package com.evdetix.myGame.game.jigsaw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.R;

import java.util.Random;

/**
 * A small jigsaw: a 3x3 grid of numbered pieces, shuffled. Tapping two pieces swaps them; once every
 * piece is in place it says so and shuffles a new game.
 */
public class JigsawActivity extends Activity {
	private static final int SIZE = 3;

	private final Button[] pieces = new Button[SIZE * SIZE];
	// order[i] is the piece that stands at place i
	private final int[] order = new int[SIZE * SIZE];
	/**
	 * -1 means no place is selected. Otherwise it holds the index of the first tapped place, which
	 * is drawn half transparent.
	 */
	private int selected = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jigsaw);
		MyApplication.myActivityOnCreate(this);

		LinearLayout container = (LinearLayout) findViewById(R.id.layoutGameContainer);
		for (int row = 0; row < SIZE; row++) {
			LinearLayout line = new LinearLayout(this);
			container.addView(line);
			for (int col = 0; col < SIZE; col++) {
				// Copied into a final local so each listener keeps its own index. For example, row
				// 1, col 2 gives place 5.
				final int place = row * SIZE + col;
				pieces[place] = new Button(this);
				pieces[place].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPieceClicked(place);
					}
				});
				line.addView(pieces[place]);
			}
		}
		shuffle();
		showPieces();
	}

	private void shuffle()
	{
		Random random = new Random();
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		// Fisher-Yates shuffle, repeated while the result is still the identity order, so a new
		// game never starts already solved.
		while (isSolved()) {
			for (int i = order.length - 1; i > 0; i--)
				swap(i, random.nextInt(i + 1));
		}
	}

	private void swap(int a, int b)
	{
		int piece = order[a];
		order[a] = order[b];
		order[b] = piece;
	}

	private boolean isSolved()
	{
		for (int i = 0; i < order.length; i++)
			if (order[i] != i)
				return false;
		return true;
	}

	private void showPieces()
	{
		for (int i = 0; i < pieces.length; i++) {
			// Labels are 1-based: place 0 holding piece 0 reads "1", and the solved grid reads 1
			// to 9 row by row.
			pieces[i].setText(String.valueOf(order[i] + 1));
			pieces[i].setAlpha(i == selected ? 0.5f : 1f);
		}
	}

	private void onPieceClicked(int place)
	{
		if (selected < 0) {
			selected = place;
		}
		else {
			// Tapping the selected place again swaps it with itself, which only clears the
			// selection.
			swap(selected, place);
			selected = -1;
			if (isSolved()) {
				Toast.makeText(this, "拼图完成！", Toast.LENGTH_SHORT).show();
				shuffle();
			}
		}
		showPieces();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		MyApplication.myActivityOnStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		MyApplication.myActivityOnStop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.myActivityOnPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.myActivityOnResume(this);
	}
}
