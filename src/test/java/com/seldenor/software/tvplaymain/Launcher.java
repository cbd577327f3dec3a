package com.seldenor.software.tvplaymain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (see README): Robolectric stands in for the Android TV (a 960x540 dp television screen). It starts the stub
 * server, launches SplashActivity and reads commands on standard input:
 * type TEXT | click TEXT-or-ID | key NAME (DPAD_UP, 5, BACK, ENTER...) | wait MS | show | png FILE | quit.
 * It is no test of record (excluded from the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Launcher {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private View clicked;

    @Test
    public void run() throws Exception {
        Stubs.start();
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle(500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
            String[] cmd = line.trim().split(" ", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            Activity top = stack.peek();
            switch (cmd[0]) {
                case "type": {
                    View focus = top.getCurrentFocus() instanceof TextView ? top.getCurrentFocus() : clicked;
                    if (focus instanceof TextView) {
                        ((TextView) focus).setText(arg);
                    } else {
                        System.out.println("no focused field");
                    }
                    break;
                }
                case "click": {
                    View view = find(top.getWindow().getDecorView(), arg);
                    if (view == null) {
                        System.out.println("not found: " + arg);
                    } else {
                        clicked = view;
                        view.requestFocus();
                        // A label inside a tile or row is clicked through its clickable parent, as OK on a focused tile would.
                        View target = view;
                        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                        (target.isClickable() ? target : view).performClick();
                    }
                    break;
                }
                case "key": {
                    int code = KeyEvent.keyCodeFromString(arg.matches("\\d") ? "KEYCODE_" + arg : "KEYCODE_" + arg.toUpperCase());
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                }
                case "wait":
                    settle(Long.parseLong(arg));
                    break;
                case "show":
                    show();
                    break;
                case "png": {
                    View root = top.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(arg)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                }
                case "quit":
                    return;
                default:
                    System.out.println("commands: type TEXT | click TEXT-or-ID | key NAME | wait MS | show | png FILE | quit");
            }
            settle(100);
        }
    }

    /** Runs the main looper while real time passes, and does the host's part for started and finished activities. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (boolean started = true; started; ) {
                started = false;
                for (Activity activity : new ArrayList<>(stack)) {
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                            stack.forEach(Activity::finish);
                        }
                        stack.push(Robolectric.buildActivity(type, next).setup().get());
                        System.out.println("-> " + type.getSimpleName());
                        started = true;
                    }
                }
            }
            for (Activity activity : new ArrayList<>(stack)) {
                if (activity.isFinishing()) {
                    stack.remove(activity);
                    System.out.println("<- " + activity.getClass().getSimpleName() + " finished");
                }
            }
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    private void show() {
        Activity top = stack.peek();
        if (top == null) {
            System.out.println("(no activity)");
            return;
        }
        System.out.println("[" + top.getClass().getSimpleName() + "]");
        texts(top.getWindow().getDecorView());
    }

    private void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + idName(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private View find(View view, String key) {
        if (view.getVisibility() == View.VISIBLE && (key.equals(idName(view))
                || view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
