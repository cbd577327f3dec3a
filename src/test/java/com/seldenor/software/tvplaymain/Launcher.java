package com.seldenor.software.tvplaymain;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (see README): Robolectric stands in for the Android TV (a 960x540 dp television screen in the
 * television UI mode, out of touch mode, each started activity getting window focus). It starts the stub server, launches
 * SplashActivity and reads commands on standard input:
 * type TEXT | click TEXT-or-ID | key NAME (DPAD_UP, 5, BACK, ENTER...) | wait MS | show | png FILE | restart | quit.
 * click, type and key act on a showing dialog first, then on the activity, as a remote does.
 * It is no test of record (excluded from the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Launcher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private View clicked;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        Stubs.start();
        UiModeManager uiMode = RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        launch(SplashActivity.class, null);
        settle(500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
            String[] cmd = line.trim().split(" ", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            Activity top = stack.peek().get();
            View root = window();
            switch (cmd[0]) {
                case "type": {
                    View focus = root.findFocus() instanceof EditText ? root.findFocus() : clicked;
                    if (focus instanceof EditText) {
                        ((TextView) focus).setText(arg);
                    } else {
                        System.out.println("no focused field");
                    }
                    break;
                }
                case "click": {
                    View view = find(root, arg);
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
                    // Through the window's input queue, as a remote's keys come: the app's handlers first, then focus moves.
                    int code = KeyEvent.keyCodeFromString(arg.matches("\\d") ? "KEYCODE_" + arg : "KEYCODE_" + arg.toUpperCase());
                    if (!root.hasWindowFocus()) {
                        // A showing dialog's window has the focus on a television: the host gives it before its first key.
                        ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                }
                case "wait":
                    settle(Long.parseLong(arg));
                    break;
                case "show":
                    show();
                    break;
                case "png": {
                    root = top.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(arg)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                }
                case "restart":
                    // Started again from its icon: the open screens are closed, the stored preferences stay.
                    stack.forEach(c -> c.pause().stop().destroy());
                    stack.clear();
                    launch(SplashActivity.class, null);
                    break;
                case "quit":
                    return;
                default:
                    System.out.println("commands: type TEXT | click TEXT-or-ID | key NAME | wait MS | show | png FILE | restart | quit");
            }
            settle(100);
        }
    }

    /** Starts an activity on top, which takes the window focus from the one below. */
    private void launch(Class<? extends Activity> type, Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().windowFocusChanged(false);
        }
        stack.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
    }

    /** The window that has the focus: a showing dialog, else the top activity. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    /** Runs the main looper while real time passes, and does the host's part for started and finished activities. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (boolean started = true; started; ) {
                started = false;
                for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                    Intent next = shadowOf(controller.get()).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                            stack.forEach(c -> c.get().finish());
                        }
                        launch(type, next);
                        System.out.println("-> " + type.getSimpleName());
                        started = true;
                    }
                }
            }
            boolean topFinished = false;
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    topFinished |= controller == stack.peek();
                    stack.remove(controller);
                    System.out.println("<- " + controller.get().getClass().getSimpleName() + " finished");
                }
            }
            if (stack.isEmpty()) {
                return;
            }
            if (topFinished) {
                stack.peek().windowFocusChanged(true);
            }
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        Activity top = stack.peek().get();
        System.out.println("[" + top.getClass().getSimpleName() + "]");
        View root = window();
        if (root != top.getWindow().getDecorView()) {
            System.out.println(" dialog:");
            texts(root);
            System.out.println(" under it:");
        }
        texts(top.getWindow().getDecorView());
        View focus = root.findFocus();
        if (focus != null) {
            System.out.println(" focused: " + idName(focus) + " " + label(focus));
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println(" toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + idName(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("  " + idName(view) + " loaded: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first text in a view, as a tile or a row is read. */
    private static CharSequence label(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = label(((ViewGroup) view).getChildAt(i));
            if (text.length() > 0) {
                return text;
            }
        }
        return "";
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
