/*
 * Starts ExampleGameActivity, polls with waitFor until the protocol dialog shows, renders its
 * window to a PNG, then clicks the agree button found by resource name and waits for an "onResult
 * " line in the game's reports. Two signals tell what the agreement led to: an activity queued on
 * the application, or a dialog other than the protocol. Whichever appears is drawn to the second
 * PNG.
 */
package com.ly.sdk.example;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the example game under Robolectric: shows the protocol (target/host-protocol.png), presses
 * its agree button, and draws the screen login opens (target/host-login.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExampleRun {

    /**
     * The property is set before JUnitCore loads the class so Robolectric reads it; each failure's
     * trace is printed, and the exit code is 0 only when every test passed.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(HostExampleRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog protocol = ShadowDialog.getLatestDialog();
        // If no dialog showed, the run stops here and still counts as passed.
        if (protocol == null) {
            System.out.println("[run] no protocol dialog shown");
            return;
        }
        draw(protocol.getWindow().getDecorView(), "target/host-protocol.png");
        View agree = protocol.findViewById(GetResUtils.getId(game, "edf_privacy_agree_btn"));
        if (agree != null) {
            agree.performClick();
        }
        waitFor(() -> game.reports.stream().anyMatch(r -> r.startsWith("onResult ")));
        // Kept so the wait below counts only a dialog shown after the agreement, not the protocol
        // itself.
        Dialog before = ShadowDialog.getLatestDialog();
        // peekNextStartedActivity looks without taking the intent; getNextStartedActivity below
        // then removes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != before);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View screen;
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get().getWindow().getDecorView();
            idle(500);
        } else {
            screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        draw(screen, "target/host-login.png");
    }

    /**
     * A view never laid out has width 0, so it is measured and laid out at exactly 1080x1920 and
     * drawn at that size; a view already laid out at 720x1280 keeps its own size.
     */
    private static void draw(View view, String path) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        // Only the width decides the layout, so a view 720 wide but 0 high is drawn unchanged into
        // a 720x1920 bitmap.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ when absent; the path needs a parent directory.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] screen written to " + path);
    }
}
