/*
 * Drives the app under Robolectric one input at a time. open points the app's static server URLs
 * at a local AppServer and starts the launcher activity. step does a back press, a view click or a
 * call on the WebView's JavaScript bridge. Every call then ends in report, which pumps the main
 * looper until nothing changes and renders the front screen as text. The activities list is the
 * shared back stack that startActivities, finishActivities and prepareVideo keep in step with the
 * app. open must come first and close last.
 */
package com.allavan.rtyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import appserver.AppServer;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The app as Android runs it, one step at a time: the start (Start) and the tests drive it. It
 * brings up each activity that the app starts, finishes what the app finishes, and reports the
 * screen in front.
 */
public class Session {
    /**
     * Its shadow records every intent the app starts, which startActivities drains.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back stack, oldest first; the last entry is the front screen and the only resumed one.
     */
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Set by open, so close before open throws a NullPointerException.
     */
    AppServer server;
    /**
     * The length, in milliseconds, of a video that VideoActivity plays.
     */
    int videoLength = 60000;
    /**
     * Compared by identity, so each toast is printed once, and a new toast with the same text is
     * printed again.
     */
    private Toast shownToast;

    /**
     * Serves folder from the app server stand-in, points the app at it and launches the app's
     * launcher activity from the manifest.
     */
    String open(File folder, boolean grantStorage) throws Exception {
        server = new AppServer(folder);
        MyApplication.serverUrl = server.getUrl();
        MyApplication.imageUrl = server.getUrl();
        // Retrofit requires its base URL to end in a slash.
        RxRetrofitApp.baseUrl = server.getUrl() + "/";
        if (grantStorage) {
            // Without this grant the shadow application reports the permission as denied.
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // The shadow only records this intent; report then builds the activity through
        // startActivities.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return report(null);
    }

    void close() {
        for (ActivityController<? extends Activity> activity : activities) {
            activity.destroy();
        }
        server.stop();
    }

    /**
     * One input line: a bridge call by its Android2Js name and argument, "click <view id name>
     * [index]" or "back".
     */
    String step(String line) throws Exception {
        // The limit of 2 keeps spaces inside the argument, so "login a b" passes "a b". Without an
        // argument, arg is null and the no-argument method is looked up.
        String[] words = line.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1] : null;
        Object result = null;
        if (words[0].equals("back")) {
            front().onBackPressed();
        } else if (words[0].equals("click")) {
            // For example, "click llItem 2" gives target [llItem, 2]; a name that is not defined
            // gives id 0, and get throws IndexOutOfBoundsException when fewer views match than the
            // index needs.
            String[] target = arg.split(" ");
            int id = app.getResources().getIdentifier(target[0], "id", app.getPackageName());
            List<View> views = new ArrayList<>();
            // Matches are collected depth first, so the index picks the nth match in layout order.
            find(front().getWindow().getDecorView(), id, views);
            views.get(target.length > 1 ? Integer.parseInt(target[1]) : 0).performClick();
        } else {
            // main() finds the newest MainActivity even when another screen is in front, so bridge
            // calls work from any screen; with none on the stack this throws a
            // NullPointerException.
            Object bridge = shadowOf((WebView) main().findViewById(R.id.webView)).getJavascriptInterface("android");
            // Only public methods taking nothing or one String are found; otherwise getMethod
            // throws NoSuchMethodException.
            Method method = arg == null ? bridge.getClass().getMethod(words[0]) : bridge.getClass().getMethod(words[0], String.class);
            // Exceptions from the app arrive wrapped in InvocationTargetException, whose cause
            // Start prints. A void method yields null, so no result line is printed.
            result = arg == null ? method.invoke(bridge) : method.invoke(bridge, arg);
        }
        return "> " + line + "\n" + report(result);
    }

    Activity front() {
        // Null once the last activity has finished; report then prints "[no screen]".
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    MainActivity main() {
        // Searched from the top, so the newest MainActivity wins when several are stacked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() instanceof MainActivity) {
                return (MainActivity) activities.get(i).get();
            }
        }
        return null;
    }

    /**
     * Runs the main looper, on a clock that keeps pace with real time, until pending downloads
     * and requests are done, then prints the screen in front, the newest toast and the result.
     */
    String report(Object result) throws Exception {
        StringBuilder out = new StringBuilder();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop ends only after ten rounds in a row with nothing started, finished or prepared
        // and an idle looper. Each round takes at least 60 ms, so report takes at least about 600
        // ms.
        for (int quiet = 0; quiet < 10; ) {
            looper.idleFor(Duration.ofMillis(30));
            // The non-short-circuit | runs all three checks every round; with || a started
            // activity would delay finishing and video preparation by a round.
            boolean changed = startActivities(out) | finishActivities() | prepareVideo();
            // Real time passes, so HTTP and download threads can finish and post their results
            // back to the looper.
            Thread.sleep(30);
            // Any change restarts the count; for example, a download posting progress each round
            // keeps report waiting.
            quiet = changed || !looper.isIdle() ? 0 : quiet + 1;
        }
        if (front() == null) {
            out.append("[no screen]");
        } else {
            out.append("[").append(front().getClass().getSimpleName()).append("]");
            texts(front().getWindow().getDecorView(), out);
        }
        out.append("\n");
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        if (result != null) {
            out.append("result: ").append(result).append("\n");
        }
        return out.toString();
    }

    private boolean startActivities(StringBuilder out) throws Exception {
        boolean changed = false;
        // Drains every recorded intent in start order; the update step marks a change once per
        // intent.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            ComponentName component = intent.getComponent();
            // Intents with no component, or with a component in another package, are only printed
            // as action, type and data; no activity is built for them.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                out.append("intent: ").append(intent.getAction());
                if (intent.getType() != null) {
                    out.append(" ").append(intent.getType());
                }
                if (intent.getData() != null) {
                    out.append(" ").append(intent.getData());
                }
                out.append("\n");
                continue;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // Only a clear-top start of MainActivity with one already stacked takes this path; any
            // other start stacks a new activity.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && main() != null && type == MainActivity.class) {
                // The open MainActivity comes to the top and gets the intent.
                boolean covered = front() != main();
                // For example, [Main, List, Video] becomes [Main]; each popped activity is paused,
                // stopped and destroyed.
                while (front() != main()) {
                    activities.remove(activities.size() - 1).pause().stop().destroy();
                }
                activities.get(activities.size() - 1).newIntent(intent);
                // A MainActivity that was already in front was never stopped, so it is not
                // restarted.
                if (covered) {
                    activities.get(activities.size() - 1).restart().resume();
                }
                continue;
            }
            // The old front is paused and stopped before the new one is set up, as when one
            // activity covers another.
            if (front() != null) {
                activities.get(activities.size() - 1).pause().stop();
            }
            // setup takes the new activity through create, start and resume, and makes it visible.
            activities.add(Robolectric.buildActivity(type, intent).setup());
        }
        return changed;
    }

    /**
     * Robolectric's VideoView plays nothing by itself: once VideoActivity has set the path, it is
     * told the video's length and that it is prepared, as the player would.
     */
    private boolean prepareVideo() {
        if (!(front() instanceof VideoActivity)) {
            return false;
        }
        VideoView view = front().findViewById(R.id.surface);
        ShadowVideoView video = shadowOf(view);
        // A path set but no duration yet means preparation is still owed. Once the duration is
        // positive this returns false, so the prepared listener fires once per VideoActivity.
        if (video.getVideoPath() == null || view.getDuration() > 0) {
            return false;
        }
        // With the default 60000, the video is 60 seconds long.
        video.setDuration(videoLength);
        // The listener receives null in place of a MediaPlayer.
        video.getOnPreparedListener().onPrepared(null);
        return true;
    }

    private boolean finishActivities() {
        // Only the front activity is popped per call; report calls again each round, so a chain of
        // finishing activities goes one per round.
        if (front() == null || !front().isFinishing()) {
            return false;
        }
        activities.remove(activities.size() - 1).pause().stop().destroy();
        if (front() != null) {
            // The uncovered activity comes back through restart and resume.
            activities.get(activities.size() - 1).restart().resume();
        }
        return true;
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        // A WebView contributes its URL, not its page text.
        if (view instanceof WebView) {
            out.append(" ").append(((WebView) view).getUrl());
        } else if (view instanceof CompoundButton) {
            out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void find(View view, int id, List<View> found) {
        // The search continues below a match, so nested views with the same id are found too.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
