/*
 * Prepares resources, classes and sources before compilation, using only the JDK, zip streams, an
 * external aapt process and the in-process system compiler. main runs the steps in a fixed order.
 * Each AAR is unpacked once, with a .done marker skipping it on later runs, and copyRes rewrites
 * its values XML. filterSources then rebuilds the filtered source root from scratch. aapt runs
 * only when resources.ap_ is missing or newer finds a changed input, and only after it succeeds
 * does addNavigation edit the generated R.java files before compileR compiles them. copyRes and
 * filterSources both empty their output with deleteTree first.
 */
import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec, generate-sources), with the JDK alone:
 * 1. unpacks each AAR of target/aar-files, puts its classes (classes.jar, libs/*.jar) into target/classes and
 *    copies its res/ with the three rewrites aapt v1 on API 29 needs (id tags, format on android attributes,
 *    android:lStar);
 * 2. copies src/main/java, less the files listed in src/build/excluded-sources.txt, to
 *    target/generated-sources/filtered (the compilers' source root);
 * 3. runs Debian's aapt: R for the app, the core, the registration module and each AAR package, and the
 *    resource APK (target/resources.ap_) that Robolectric loads, with the assets of src/main/assets,
 *    target/assets (unpacked from served packages by the pom) and src/test/assets; R.navigation gets the ids
 *    of R.xml; R is compiled into target/classes.
 *
 * args: target-dir framework-res.apk extra-packages(colon separated)
 */
public class AndroidResources {
    /**
     * Relative paths resolve against the working directory, so the build must run from the project
     * root.
     */
    static final Path SRC = Paths.get("src/main");
    /** Assets only the tests open (the resource APK is Robolectric's alone). */
    static final Path TEST_ASSETS = Paths.get("src/test/assets");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        // The LinkedHashSet keeps the given order and drops repeats: "a:b:a" yields "a:b", and an
        // AAR package already passed here adds nothing.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args[2].split(":")));
        List<Path> resDirs = new ArrayList<>();
        // The app's own res is always first in the -S list; AAR copies follow in sorted file-name
        // order.
        resDirs.add(SRC.resolve("res"));

        Path aarFiles = target.resolve("aar-files");
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarFiles)) {
            // Sorting makes AAR handling and the -S order independent of directory listing order;
            // a missing aar-files folder makes Files.list throw.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            Path done = dir.resolve(".done");
            // The marker is created only after every step succeeds, so an interrupted unpack is
            // redone; once it exists the AAR is not unpacked again, even if the .aar file changes.
            if (!Files.exists(done)) {
                unzip(aar, dir);
                Path classes = dir.resolve("classes.jar");
                // Every AAR's classes land in the same target/classes, and unzip replaces existing
                // files, so a later AAR in sort order overwrites same-named entries.
                if (Files.exists(classes)) unzip(classes, target.resolve("classes"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unzip(jar, target.resolve("classes"));
                        }
                    }
                }
                if (Files.isDirectory(dir.resolve("res"))) copyRes(dir.resolve("res"), target.resolve("aar-res").resolve(name));
                Files.createFile(done);
            }
            Path rtxt = dir.resolve("R.txt");
            // An AAR takes part only if it has res or a non-empty R.txt; its manifest must then
            // exist or readString throws.
            if (Files.isDirectory(dir.resolve("res")) || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // An R class is generated only when R.txt is non-empty: an AAR with res but an
                // empty R.txt has its resources packaged without its own R.
                if (m.find() && Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(m.group(1));
                // aapt gets the rewritten copy, never the raw res folder.
                if (Files.isDirectory(dir.resolve("res"))) resDirs.add(target.resolve("aar-res").resolve(name));
            }
        }

        // Runs on every build, unlike the aapt step below.
        filterSources(target.resolve("generated-sources/filtered"));

        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/aapt");
        // Only these inputs are checked: a change confined to an AAR or to target/assets does not
        // by itself rerun aapt, while editing this build file does.
        if (!Files.exists(apk) || newer(apk, SRC.resolve("res"), SRC.resolve("assets"), TEST_ASSETS, SRC.resolve("AndroidManifest.xml"),
                Paths.get("src/build/AndroidResources.java"))) {
            Files.createDirectories(rDir);
            // -m creates package folders for R.java under -J, and --auto-add-overlay lets later -S
            // folders add resources absent from earlier ones.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", SRC.resolve("AndroidManifest.xml").toString()));
            for (Path r : resDirs) if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); }
            for (Path a : List.of(SRC.resolve("assets"), target.resolve("assets"), TEST_ASSETS)) {
                if (Files.isDirectory(a)) { cmd.add("-A"); cmd.add(a.toString()); }
            }
            cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(), "--extra-packages", String.join(":", packages),
                    "-F", apk.toString()));
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            // Deleting the APK on failure forces a retry next build instead of trusting a partial
            // file as current.
            if (p.waitFor() != 0) {
                Files.deleteIfExists(apk);
                throw new IllegalStateException("aapt failed");
            }
            addNavigation(rDir);
            compileR(rDir, target.resolve("classes"));
        }
    }

    /** aapt v1 has no navigation type: the graphs live in res/xml and R.navigation repeats R.xml. */
    static void addNavigation(Path rDir) throws IOException {
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                // Captures the body of the nested xml class up to the first line holding only four
                // spaces and "}", the indentation aapt writes; DOTALL lets the lazy group span
                // lines.
                Matcher m = Pattern.compile("public static final class xml \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(text);
                // Files with no xml class are skipped, and so are files that already have a
                // navigation class, so a rerun does not insert it twice.
                if (!m.find() || text.contains("class navigation")) continue;
                String nav = "public static final class navigation {" + m.group(1) + "\n    }\n    ";
                // The navigation class is inserted just before the xml class with identical
                // fields, so R.navigation.x and R.xml.x share one id.
                Files.writeString(r, text.substring(0, m.start()) + nav + text.substring(m.start()));
            }
        }
    }

    /** R is compiled here, once per aapt run, rather than with the sources at every build. */
    static void compileR(Path rDir, Path classes) throws IOException {
        List<String> args = new ArrayList<>(List.of("-nowarn", "--release", "17", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(rDir)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // Null streams mean the compiler uses System.in/out/err; any non-zero result fails the
        // build.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac of R failed");
        }
    }

    /**
     * Returns true as soon as any file or folder under an existing input, the input itself
     * included, has a later modification time than the reference; an unreadable time counts as
     * newer, and missing inputs are ignored.
     */
    static boolean newer(Path than, Path... inputs) throws IOException {
        FileTime t = Files.getLastModifiedTime(than);
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                if (s.anyMatch(p -> { try { return Files.getLastModifiedTime(p).compareTo(t) > 0; } catch (IOException e) { return true; } })) return true;
            }
        }
        return false;
    }

    static void filterSources(Path out) throws IOException {
        // Entries are paths relative to src/main/java using '/'; blank lines and lines starting
        // with '#' are ignored, and a missing list excludes nothing.
        Set<String> excluded = new HashSet<>();
        Path list = Paths.get("src/build/excluded-sources.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) excluded.add(line);
            }
        }
        // Starting from an empty folder keeps deleted or newly excluded sources from lingering in
        // the compilers' source root.
        deleteTree(out);
        Path java = SRC.resolve("java");
        try (Stream<Path> s = Files.walk(java)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Normalising separators lets the list's '/' entries match on systems that use
                // another separator.
                String rel = java.relativize(f).toString().replace(File.separatorChar, '/');
                if (isExcluded(rel, excluded)) continue;
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                // COPY_ATTRIBUTES carries over the original modification time instead of stamping
                // the time of the copy.
                Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    static boolean isExcluded(String rel, Set<String> excluded) {
        if (excluded.contains(rel)) return true;
        // An entry ending in '/' excludes a whole folder: "com/x/" drops "com/x/A.java"; an entry
        // without the slash matches only that exact file.
        for (String e : excluded) if (e.endsWith("/") && rel.startsWith(e)) return true;
        return false;
    }

    static void copyRes(Path from, Path to) throws IOException {
        deleteTree(to);
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                // Only XML files directly inside a values* folder, such as values or values-v21,
                // are rewritten; everything else is copied byte for byte.
                if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                    String x = Files.readString(f);
                    // <id name="foo"/> becomes <item type="id" name="foo"/>.
                    x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // This must run before the format stripping below: once renamed to
                    // android_lStar, the tag no longer matches the android: pattern and keeps its
                    // float format.
                    x = x.replaceAll("<attr\\s+name=\"android:lStar\"[^>]*/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                    // Each attr tag naming an android: attribute loses its format: <attr
                    // name="android:textColor" format="color"/> becomes <attr
                    // name="android:textColor"/>. quoteReplacement stops a '$' or '\' in the tag
                    // from being read as a group reference.
                    Matcher m = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(x);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                    m.appendTail(sb);
                    Files.writeString(dest, sb.toString());
                } else {
                    // Copying without REPLACE_EXISTING relies on the deleteTree above having
                    // emptied the destination.
                    Files.copy(f, dest);
                }
            }
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Folder entries are skipped because parents are created per file; each jar's
                // manifest and signature files are dropped because many jars are merged into one
                // folder.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path dest = to.resolve(n).normalize();
                // Entries that normalise outside the destination, such as "../x", are skipped.
                if (!dest.startsWith(to)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent folders, which must be empty
            // to delete.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
