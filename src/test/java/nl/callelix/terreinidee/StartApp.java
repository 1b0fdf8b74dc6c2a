/*
 * Waits until the ideas list has an adapter and a row whose image has a drawable, so the printout
 * and picture show a loaded screen. It then prints the visible texts in view-tree order and draws
 * the decor view into an ARGB_8888 bitmap of its size.
 */
package nl.callelix.terreinidee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import nl.callelix.terreinidee.activities.MainActivity_;

/**
 * Not a test: the README's start command. Opens MainActivity_ as Android launches it, against the
 * stand-in server on this machine, prints the texts of the first screen and saves it as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity_ main = startMain();
        View root = main.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(android.R.id.list);
        // Without the drawable check, the picture could be taken before the first row's image has
        // loaded.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.ideaListImage)).getDrawable() != null);
        print(root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the first screen as target/start.png");
    }

    /**
     * An invisible view skips its whole subtree. Buttons and edit fields are TextViews too, so
     * their texts print as well, depth first in child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
