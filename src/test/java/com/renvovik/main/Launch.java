/*
 * Opens MainActivity as a launcher tap would and waits for the first anchor cards to arrive. It
 * then prints each visible card and draws the window to a PNG, asserting nothing beyond the wait.
 */
package com.renvovik.main;

import android.content.*;
import android.graphics.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.renvovik.*;
import com.renvovik.main.activity.*;

import java.io.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

/**
 * Starts the app as its launcher does, against the API server at renvovik.host (start
 * `node stubs/server.js` first); prints the anchors the home list shows and saves target/shot.png.
 * Run with `mvn test -Dtest=Launch`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // visible() attaches the window, so the views are laid out and have a size to draw at.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ApiServer.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        // Only the cards currently attached to the list are printed, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            System.out.println(((TextView) card.findViewById(R.id.tv_solo_name)).getText() + " · "
                    + ((TextView) card.findViewById(R.id.tv_solo_city)).getText() + " · "
                    + ((TextView) card.findViewById(R.id.tv_solo_coin)).getText());
        }
        // A window that was never laid out would have zero size, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/shot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
