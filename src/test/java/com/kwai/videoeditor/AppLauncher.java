/*
 * Runs one hand-driven launch of the app under Robolectric. launch prepares the device with
 * permissions, a bound export service, free storage and restored data, then builds the first
 * intent and hands it to follow. follow builds each started screen in turn and accepts a shown
 * dialog through acceptShownDialog and findByIdName. When the last screen settles, launch prints
 * its view tree and any showing dialog with printTree, renders it with writePng and copies the
 * app's data back. The kept folder is the only state shared between runs: it is read into the data
 * folder before the first screen and written back after the screenshot.
 */
package com.kwai.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would: the manifest's Application, then the launcher intent (or, with
 * -Dlink=URI, a VIEW intent through RouterActivity), following each screen the app opens. Prints the screen it lands
 * on with its visible views and writes target/screen.png. The app's data (preferences, files, databases) is kept in
 * target/app-data between runs, as a device keeps it; -Dfresh=true starts from a new install. The stand-in server
 * answers from -Dserver.data (default target/server-data).
 * Run: mvn -q test -Dtest=AppLauncher [-Dlink=kwaiying://setting] [-Dfresh=true] [-Dserver.data=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {
    /**
     * Sits outside the app's data folder, so it outlives each Robolectric run; -Dfresh=true
     * deletes it before it is read.
     */
    private static final File STATE = new File("target/app-data");

    @Test
    public void launch() throws Exception {
        // Stopped at both of the method's normal exits below.
        StandInServer server = StandInServer.start(new File(System.getProperty("server.data", "target/server-data")));
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for when it asks.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The system binds the app's export service when the home's draft list asks for it.
        Intent export = new Intent(app, com.kwai.videoeditor.service.ExportService.class);
        // Robolectric binds no services on its own, so this maps the export intent to the binder
        // of a set-up ExportService and lets a bindService call for that intent connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(export, export.getComponent(),
                Robolectric.setupService(com.kwai.videoeditor.service.ExportService.class).onBind(export));
        // The target of the restore below and the source of the save at the end.
        File data = app.getDataDir();
        // The device has 1 GB free: the editor opens only with 100 MB.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 262_144, 262_144, 262_144);
        // After this delete, copyTree finds no folder and copies nothing, so the app starts with
        // the empty data Robolectric gives it.
        if (Boolean.getBoolean("fresh")) deleteTree(STATE.toPath());
        // Runs before any activity is built, so the first screen already reads the kept
        // preferences, files and databases. Files already there are replaced.
        copyTree(STATE.toPath(), data.toPath());
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, "com.kwai.videoeditor.activity.MainActivity");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .setClassName(app, "com.kwai.videoeditor.activity.RouterActivity");
        }
        Activity shown = follow(app, intent);
        // follow returns null only when the first intent's class cannot be loaded; an unknown
        // class on a later hop leaves the previous screen as the result.
        if (shown == null) {
            System.out.println("== " + intent.getComponent().getClassName() + " is not in the build yet (see README)");
            server.stop();
            return;
        }
        // Runs the work the screen posted, so the printed tree and the picture show its settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        printTree(shown.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        // The picture is taken before the data is saved, so it shows the same state the next run
        // restores.
        writePng(shown.getWindow().getDecorView(), new File("target/screen.png"));
        // Reached only after a screen was shown; the early return above leaves the kept folder as
        // it was.
        copyTree(data.toPath(), STATE.toPath());
        server.stop();
    }

    /** Starts the intent's activity and each activity it starts in turn, as the system would; returns the last one. */
    private static Activity follow(Application app, Intent intent) {
        Activity current = null;
        // Capped at 10 hops so a chain of screens that keep starting each other still ends.
        for (int hops = 0; intent != null && hops < 10; hops++) {
            System.out.println("-> " + intent);
            Class<? extends Activity> cls = activityClass(intent, app);
            if (cls == null) {
                System.out.println("   (no such activity in the build)");
                break;
            }
            current = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Consent is on unless -Dconsent holds a value other than true, which
            // Boolean.parseBoolean reads without regard to case.
            if (Boolean.parseBoolean(System.getProperty("consent", "true"))) acceptShownDialog();
            // Takes the first started intent whose class this build can load and drops the ones
            // queued before it.
            Intent next = shadowOf(current).getNextStartedActivity();
            while (next != null && activityClass(next, app) == null) next = shadowOf(current).getNextStartedActivity();
            intent = next;
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent, Application app) {
        try {
            // An explicit component is loaded by name; an implicit intent is resolved through the
            // package manager. Either path returns null when nothing loads.
            if (intent.getComponent() != null) {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            }
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            return info == null ? null : (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The user's consent: the positive button of a dialog the screen shows (the privacy dialog on a first run). */
    private static void acceptShownDialog() {
        // Only the latest dialog is checked, so an earlier dialog still showing beneath it is not
        // accepted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        System.out.println("== dialog shown: " + dialog.getClass().getName());
        printTree(dialog.getWindow().getDecorView(), "  ");
        // Walks depth-first and returns the first match. Each view is tested against every word
        // before its children are visited, so tree order wins over word order: for example, an id
        // named btn_agree or dialog_ok matches.
        View agree = findByIdName(dialog.getWindow().getDecorView(), "agree", "confirm", "positive", "ok", "enter");
        if (agree != null) {
            System.out.println("== user taps " + idName(agree));
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findByIdName(View v, String... words) {
        String name = idName(v);
        // The view must be shown and clickable. A view with no id has an empty name, which
        // contains none of the words.
        for (String w : words) if (v.isShown() && name.contains(w) && v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByIdName(g.getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        // An empty name is left out of printTree's output and matches no word in findByIdName.
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            // Ids not found in the resources are printed in hex, so they stay recognisable in the
            // output.
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private static void printTree(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (!id.isEmpty()) line.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTree(g.getChildAt(i), indent + "  ");
        }
    }

    private static void writePng(View root, File out) throws IOException {
        // A view that has not been laid out has width or height 0, so the picture falls back to
        // 1080 by 1920.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels because the class runs in the NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== wrote " + out);
    }

    /**
     * Files.walk yields a folder before its contents, so each folder exists before files are
     * copied into it. For example, from/shared_prefs/a.xml becomes to/shared_prefs/a.xml. Files in
     * the target that are not in the source are kept.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is already empty
            // when File.delete reaches it.
            paths.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
