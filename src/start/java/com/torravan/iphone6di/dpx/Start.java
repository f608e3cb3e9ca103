package com.torravan.iphone6di.dpx;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher in its host, Robolectric: puts a few apps into the host's package manager,
 * starts MainActivity as Android does, prints what the home screen shows and saves it as
 * target/home.png. Apps to install may be given as -Dapps=Label,Label,...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String[] apps = System.getProperty("apps", "Mail,Browser,Camera,Music Player,Notebook").split(",");
		for (String label : apps)
			Host.install("com.example." + label.toLowerCase().replace(" ", ""), label, false);
		MainActivity activity = Host.start().get();

		for (int page = 0; page < MainActivity.mAdapter.getCount(); page++)
			System.out.println("page " + page + ": " + Host.labels(page));
		List<String> dock = new ArrayList<>();
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.strip_bar);
		for (int i = 0; i < strip.getChildCount(); i++)
			dock.add(((TextView) strip.getChildAt(i)).getText().toString());
		System.out.println("dock: " + dock);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The host draws no wallpaper: a dark fill stands behind the pages' white labels.
		canvas.drawColor(Color.rgb(30, 60, 140));
		screen.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/home.png");
	}
}
