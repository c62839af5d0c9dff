/*
 * Builds one aapt command line, runs it, and then records where its outputs are for the tests.
 * main starts the command with the app's manifest, framework package and own res folder. It hands
 * that same command list and a shared package set to open for each archive in target/aars and then
 * target/aars-test. open unpacks jars, copies res folders and appends one -S per archive that had
 * resources, while collecting each archive's manifest package. Only after every archive is opened
 * are --extra-packages and the -J, -F and -A outputs appended. The process is then run, and the
 * properties file is written only if aapt exits with 0.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (java build/Aapt.java BASEDIR FRAMEWORK_RES_APK).
 * Opens the AARs that maven-dependency-plugin copied to target/aars and target/aars-test: their
 * classes.jar and libs/*.jar go to target/classes (test-only AARs to target/test-classes), their
 * res/ folders and packages go to Debian's aapt, which makes the R classes of the app and of the
 * libraries (target/generated-sources/r) and the resource package Robolectric loads
 * (target/resources.ap_, with the assets), named in test_config.properties.
 */
public class Aapt {

    /**
     * args[0] is the project directory and args[1] the framework package given to -I; fewer than
     * two arguments fails at once with an index error.
     */
    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        String frameworkRes = args[1];
        File target = new File(base, "target");
        File manifest = new File(base, "src/main/AndroidManifest.xml");

        // The app's own src/main/res is the first -S, so per aapt's left-to-right rule its
        // resources win over same-named ones in library folders appended later.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.getPath(), "-I", frameworkRes, "-S", new File(base, "src/main/res").getPath()));
        Set<String> packages = new LinkedHashSet<>();
        // Names of main archives, so an archive present in both folders (for example x-1.0.aar) is
        // opened once, into target/classes, and not again for tests.
        Set<String> mainAars = new LinkedHashSet<>();
        for (File aar : list(new File(target, "aars"))) {
            mainAars.add(aar.getName());
            open(aar, new File(target, "classes"), new File(target, "aar-res"), command, packages);
        }
        for (File aar : list(new File(target, "aars-test"))) {
            if (!mainAars.contains(aar.getName())) {
                // Test archives share aar-res with main ones, so their res folders and packages go
                // into the same single aapt run.
                open(aar, new File(target, "test-classes"), new File(target, "aar-res"), command, packages);
            }
        }
        String appPackage = packageOf(Files.readString(manifest.toPath()));
        // Only library packages belong in --extra-packages; the app's R class comes from the -M
        // manifest itself.
        packages.remove(appPackage);
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            // Packages are joined with colons in the order first seen, for example {a.b, c.d}
            // gives "a.b:c.d".
            command.add(String.join(":", packages));
        }
        File rDir = new File(target, "generated-sources/r");
        // The -J output directory is created before aapt runs.
        rDir.mkdirs();
        File apk = new File(target, "resources.ap_");
        command.addAll(List.of("-J", rDir.getPath(), "-F", apk.getPath()));
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            command.addAll(List.of("-A", assets.getPath()));
        }
        // inheritIO sends aapt's output to this process's console, and waitFor blocks until it
        // exits.
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (code != 0) {
            // A failing aapt ends this step with the same exit code, so the build stops and no
            // properties file is written.
            System.exit(code);
        }

        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "android_merged_manifest=" + manifest.getAbsolutePath()
                + "\nandroid_resource_apk=" + apk.getAbsolutePath()
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /**
     * A missing folder makes listFiles return null, which yields an empty list. Sorting by path
     * keeps the -S order and package order the same on every run.
     */
    private static List<File> list(File dir) {
        List<File> aars = new ArrayList<>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".aar"));
        if (files != null) {
            for (File f : files) {
                aars.add(f);
            }
        }
        aars.sort(null);
        return aars;
    }

    /**
     * Every entry of one archive is handled in a single pass: jars go to classes, res files go to
     * resRoot/name/res, and the manifest's package goes into packages.
     */
    private static void open(File aar, File classes, File resRoot, List<String> command, Set<String> packages)
            throws IOException {
        String name = aar.getName().replace(".aar", "");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unjar(in, classes);
                    }
                } else if (path.startsWith("res/")) {
                    hasRes = true;
                    // The res/ prefix is kept, so resRoot/name/res is exactly the folder later
                    // passed to -S.
                    Path out = new File(resRoot, name + "/" + path).toPath();
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                } else if (path.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        // packages is a set, so two archives that declare the same package add it
                        // only once.
                        packages.add(packageOf(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                }
            }
        }
        // The -S is added only when at least one res file was copied, since otherwise the folder
        // would not exist.
        if (hasRes) {
            command.add("-S");
            command.add(new File(resRoot, name + "/res").getPath());
        }
    }

    private static void unjar(InputStream jar, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            // META-INF entries are skipped so each jar's manifest and signature files do not pile
            // up or overwrite one another in the class folder.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = new File(dir, entry.getName()).toPath();
            Files.createDirectories(out.getParent());
            // Files.copy reads the ZipInputStream only up to the end of the current entry, so each
            // file gets just its own bytes.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Finds the first package="..." in the raw text rather than parsing XML, and allows spaces
     * around the equals sign; for example <manifest package="com.x"> gives "com.x", and no match
     * gives "".
     */
    private static String packageOf(String manifest) {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : "";
    }
}
