// Build step run by Maven (exec-maven-plugin) in generate-sources: unpacks the AARs that
// maven-dependency-plugin copied to target/aar, links the app's resources and theirs with aapt2
// against Debian's framework-res.apk, keeping every id of the hand-kept R.java, writes the
// libraries' R classes for compilation and the test_config.properties Robolectric reads.
// Usage: java build/PrepareAndroid.java <project dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * Package name used as the prefix of every stable-id line, as the path of the app's linked
     * R.java and as Robolectric's custom package.
     */
    static final String PKG = "com.miterix.gpstracker_new";

    public static void main(String[] args) throws Exception {
        // Made absolute so the manifest and resources.ap_ paths written into
        // test_config.properties resolve from any working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path target = base.resolve("target");
        Path work = target.resolve("aapt");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(work);

        // overlays holds the compiled resource zips in link order, the libraries first and the app
        // last. packages holds the manifest package of each library that has resources.
        List<String> overlays = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // File names of the main AARs, so the test loop below does not unpack them a second time
        // into test-classes.
        Set<String> mainAars = new HashSet<>();
        // list returns entries sorted and gives an empty list when the directory is absent, so
        // link order is repeatable and a missing aar folder is not an error.
        for (Path aar : list(target.resolve("aar/main"))) {
            mainAars.add(aar.getFileName().toString());
            // For example, lib.aar becomes lib, which names both its unpack folder and its
            // compiled zip.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aar").resolve(name);
            unpack(aar, classes, dir);
            Path res = dir.resolve("res");
            // An AAR with no resources gets no overlay and no package entry, so no R class is
            // generated for it.
            if (Files.isDirectory(res) && list(res).size() > 0) {
                Path zip = work.resolve(name + ".zip");
                run("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
                overlays.add(zip.toString());
                // The package is taken from the manifest's package attribute. When none is found,
                // the resources are still linked but no R class is written for them.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        for (Path aar : list(target.resolve("aar/test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                // Test-only AARs are passed a null resDir, so only their jars are extracted, into
                // test-classes.
                unpack(aar, testClasses, null);
            }
        }

        Path appZip = work.resolve("app.zip");
        // The app's resources are added after every library, so on a conflicting name aapt2's
        // overlay rule lets the app's value win.
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());
        overlays.add(appZip.toString());

        Path handR = base.resolve("src/main/java/com/miterix/gpstracker_new/R.java");
        // Keys are type/name. For example, layout/list_row becomes the line
        // com.miterix.gpstracker_new:layout/list_row = its hex id, which pins that id during
        // linking.
        Map<String, String> ids = readIds(handR);
        StringBuilder stable = new StringBuilder();
        for (Map.Entry<String, String> e : ids.entrySet()) {
            stable.append(PKG).append(':').append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        Path stableFile = work.resolve("stable-ids.txt");
        Files.writeString(stableFile, stable.toString());

        Path rOut = work.resolve("r");
        // Cleared first so R files from an earlier run cannot remain beside the new ones.
        deleteTree(rOut);
        // -I resolves android: references against the framework apk, --auto-add-overlay lets
        // overlays add resources absent from earlier inputs, and -A packs the assets into
        // resources.ap_.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", framework,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--stable-ids", stableFile.toString(), "--java", rOut.toString(),
                "-A", base.resolve("src/main/assets").toString(), "--auto-add-overlay",
                "-o", target.resolve("resources.ap_").toString()));
        // aapt2 takes the extra packages as one colon-separated argument and writes an R.java for
        // each. The flag is left out when no library has resources.
        if (!packages.isEmpty()) {
            link.add("--extra-packages");
            link.add(String.join(":", packages));
        }
        for (String zip : overlays) {
            link.add("-R");
            link.add(zip);
        }
        // run throws on a nonzero exit, which stops the build before any R classes or config are
        // written.
        run(link.toArray(new String[0]));

        // The hand-kept R.java stays the app's R: every id it names that was linked must match.
        Map<String, String> linked = readIds(rOut.resolve("com/miterix/gpstracker_new/R.java"));
        // Hex digits are compared case-insensitively. Names found in only one of the two files are
        // not checked.
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, String> e : linked.entrySet()) {
            String kept = ids.get(e.getKey());
            if (kept != null && !kept.equalsIgnoreCase(e.getValue())) {
                wrong.add(e.getKey() + " linked " + e.getValue() + ", R.java has " + kept);
            }
        }
        if (!wrong.isEmpty()) {
            // Every mismatch is collected first, so one failure lists them all.
            throw new IllegalStateException("resource ids differ from R.java:\n" + String.join("\n", wrong));
        }

        Path gen = target.resolve("generated-sources/r");
        // Only the libraries' R classes are copied; the app's own linked R stays in target/aapt so
        // the hand-kept one is compiled. Files.copy runs without REPLACE_EXISTING, so each package
        // may appear only once.
        deleteTree(gen);
        for (String pkg : packages) {
            Path rel = Paths.get(pkg.replace('.', '/'), "R.java");
            Files.createDirectories(gen.resolve(rel).getParent());
            Files.copy(rOut.resolve(rel), gen.resolve(rel));
        }

        // Placed under test-classes at the classpath location Robolectric reads; the source
        // manifest serves as the merged manifest.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + PKG + "\n");
    }

    /** type/name to hex id, for every int field of an R.java's nested classes. */
    static Map<String, String> readIds(Path rJava) throws IOException {
        // LinkedHashMap keeps the R.java order, which the stable-ids file then follows.
        Map<String, String> ids = new LinkedHashMap<>();
        // type is the most recent nested class name; int fields seen before any class line are
        // skipped.
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        // Matches an optional final and an optional space around =, and only hex values. For
        // example, int list_row = 0x… inside class layout gives key layout/list_row.
        Pattern field = Pattern.compile("static (?:final )?int (\\w+) ?= ?(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            // styleable ints are indexes into attribute arrays rather than resource ids, so they
            // are excluded.
            if (type != null && !type.equals("styleable") && f.find()) {
                ids.put(type + "/" + f.group(1), f.group(2));
            }
        }
        return ids;
    }

    /** Puts classes.jar and libs/*.jar of an AAR into classesDir, and its res and manifest into resDir. */
    static void unpack(Path aar, Path classesDir, Path resDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is copied into memory so that closing the inner
                    // ZipInputStream in extractJar closes only the byte array, not the AAR stream
                    // still being read.
                    extractJar(new ByteArrayInputStream(zin.readAllBytes()), classesDir);
                } else if (resDir != null && !e.isDirectory()
                        && (n.startsWith("res/") || n.equals("AndroidManifest.xml"))) {
                    Path out = resDir.resolve(n);
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a rebuild overwrite files from the previous run.
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void extractJar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // META-INF entries are not copied. For other entries, a later jar's file replaces
                // an earlier one's file with the same name.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order puts each child path before its parent, so every directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static void run(String... cmd) throws Exception {
        // inheritIO sends aapt2's output and errors straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }
}
