/*
 * Turns the dependency AARs and the app's own resources into what a plain Java build of the app
 * needs: unpacked classes, one packaged resource file and R sources. main runs the steps in a
 * fixed order. It lists the AARs, compares a fingerprint of every input with the stamp file and
 * returns early on a match. Otherwise it clears the output folders, unzips each AAR, runs aapt
 * once and writes R classes from the R.txt aapt produced. Library holds each AAR's package and
 * symbol keys, Symbol parses R.txt lines, and writeR turns a set of keys plus the shared id map
 * into one R.java.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android resource step of the Maven build (generate-sources, run by exec-maven-plugin).
 *
 * Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
 * target/classes (and those of the test-only AARs in target/test-aars into target/test-classes), runs Debian's aapt once over the app's and the libraries' resources (writing
 * target/resources.ap_ for Robolectric), and writes, from aapt's text symbols, the app's R class and
 * one R class per library package with the final ids. Skips all of it when no input changed.
 *
 * Usage: java AndroidResources.java PROJECT_DIR BUILD_DIR R_SOURCE_DIR
 */
public class AndroidResources {
    static final String APP_PACKAGE = "com.telbeza.Lonestar.fmsports";
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // The three arguments are positional and required; with fewer, main throws
        // ArrayIndexOutOfBoundsException before doing anything.
        Path project = Path.of(args[0]);
        Path build = Path.of(args[1]);
        Path rDir = Path.of(args[2]);
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path res = project.resolve("src/main/res");
        Path assets = project.resolve("src/main/assets");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Path unpacked = build.resolve("aar");
        Path symbols = build.resolve("aapt-symbols");
        Path apk = build.resolve("resources.ap_");
        Path stamp = build.resolve("android-resources.stamp");

        List<Path> aars = list(build.resolve("aars"));
        // Copied into an ArrayList because list may return an immutable List.of(), and removeIf
        // follows.
        List<Path> testAars = new ArrayList<>(list(build.resolve("test-aars")));
        Set<Path> mainAars = aars.stream().map(Path::getFileName).collect(Collectors.toSet());
        // An AAR whose file name also appears among the main AARs counts as a main dependency
        // only, so its classes are not unpacked a second time into test-classes.
        testAars.removeIf(aar -> mainAars.contains(aar.getFileName()));
        // The build-tools folder is fingerprinted too, so editing this tool forces a full rerun.
        String inputs = fingerprint(aars, testAars, manifest, res, assets, project.resolve("build-tools"));
        // Skipping needs both a matching stamp and outputs that still exist; an androidx folder
        // stands in for "classes were unpacked", and test-classes is checked only when there are
        // test AARs.
        if (Files.exists(stamp) && Files.readString(stamp).equals(inputs) && Files.exists(apk)
                && Files.isDirectory(rDir) && Files.isDirectory(classes.resolve("androidx"))
                && (testAars.isEmpty() || Files.isDirectory(testClasses.resolve("androidx")))) {
            System.out.println("Android resources up to date");
            return;
        }
        // The stamp goes first and is written again only after every step succeeds, so a run that
        // fails or is interrupted is redone next time.
        Files.deleteIfExists(stamp);
        // The classes folders are not cleared here; unzip overwrites existing files in them
        // instead.
        for (Path dir : List.of(unpacked, symbols, rDir)) {
            delete(dir);
        }
        Files.createDirectories(symbols);

        List<Library> libraries = new ArrayList<>();
        for (Path aar : aars) {
            // For example, aars/foo-1.2.aar unpacks into aar/foo-1.2.
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            unzip(aar, dir);
            // Every AAR must contain classes.jar; opening a missing zip throws IOException and
            // stops the build.
            unzip(dir.resolve("classes.jar"), classes);
            for (Path jar : list(dir.resolve("libs"))) {
                unzip(jar, classes);
            }
            // Runs before aapt, which reads these resource files and would reject the untouched id
            // declarations.
            fixIds(dir.resolve("res"));
            libraries.add(new Library(dir));
        }
        // Test AARs contribute classes only: their resources never reach aapt and they get no R
        // class.
        for (Path aar : testAars) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            unzip(aar, dir);
            unzip(dir.resolve("classes.jar"), testClasses);
        }
        // A library's R.txt also lists its dependencies' symbols: the bigger one goes first, so a
        // library's resources take precedence over those of the libraries it uses, as in Gradle.
        libraries.sort(Comparator.comparingInt((Library l) -> -l.symbols.size()));

        // aapt writes text symbols only beside an R.java (-J), which goes unused
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-F", apk.toString(),
                "-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
        // The app's res folder comes first among the -S folders, followed by each library's in the
        // sorted order above.
        if (Files.isDirectory(res)) {
            aapt.addAll(List.of("-S", res.toString()));
        }
        for (Library library : libraries) {
            if (Files.isDirectory(library.dir.resolve("res"))) {
                aapt.addAll(List.of("-S", library.dir.resolve("res").toString()));
            }
        }
        if (Files.isDirectory(assets)) {
            aapt.addAll(List.of("-A", assets.toString()));
        }
        // inheritIO sends aapt's messages straight to the build output.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // A nonzero exit aborts before any R source or stamp is written.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", aapt));
        }

        // Keyed by Symbol.key (for example "int attr color") to the id text aapt assigned.
        // LinkedHashMap keeps R.txt order, so the generated fields follow it.
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            Symbol symbol = Symbol.parse(line);
            if (symbol != null) {
                ids.put(symbol.key(), symbol.value);
            }
        }
        // The app's R receives every symbol aapt knows, including those from the libraries.
        writeR(rDir, APP_PACKAGE, ids.keySet(), ids);
        // A LinkedHashSet per package merges and de-duplicates keys when two AARs share one
        // package name.
        Map<String, Set<String>> packages = new LinkedHashMap<>();
        for (Library library : libraries) {
            // A library with no package attribute, or with the app's own package, gets no separate
            // R.
            if (library.packageName != null && !library.packageName.equals(APP_PACKAGE)) {
                // skip symbols that aapt no longer knows (material lists some stale abc_* ones)
                library.symbols.stream().filter(ids::containsKey)
                        .forEach(packages.computeIfAbsent(library.packageName, p -> new LinkedHashSet<>())::add);
            }
        }
        // A package can end up empty when every one of its symbols was filtered out; no R.java is
        // written for it.
        for (Map.Entry<String, Set<String>> entry : packages.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                writeR(rDir, entry.getKey(), entry.getValue(), ids);
            }
        }
        Files.writeString(stamp, inputs);
        System.out.println("Android resources: " + libraries.size() + " libraries, R for "
                + (packages.size() + 1) + " packages");
    }

    /** One unpacked AAR: its package and the keys of the symbols its R.txt lists. */
    static class Library {
        final Path dir;
        final String packageName;
        final List<String> symbols = new ArrayList<>();

        /**
         * The package comes from the first package="..." found by a regex over the manifest text,
         * with no XML parsing. Without an R.txt, symbols stays empty and the library contributes
         * no R class.
         */
        Library(Path dir) throws IOException {
            this.dir = dir;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            packageName = m.find() ? m.group(1) : null;
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt)) {
                for (String line : Files.readAllLines(rTxt)) {
                    Symbol symbol = Symbol.parse(line);
                    if (symbol != null) {
                        symbols.add(symbol.key());
                    }
                }
            }
        }
    }

    /** A line of R.txt: "int attr name 0x7f010000" or "int[] styleable name { 0x7f010000, ... }". */
    static class Symbol {
        /**
         * Groups are Java type, resource type, name, and the rest of the line as the value. "int[]
         * styleable Foo { 0x7f010000, 0x7f010001 }" gives int[], styleable, Foo and "{ 0x7f010000,
         * 0x7f010001 }".
         */
        static final Pattern LINE = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.+)");
        final String javaType, type, name, value;

        Symbol(String javaType, String type, String name, String value) {
            this.javaType = javaType;
            this.type = type;
            this.name = name;
            this.value = value;
        }

        /**
         * Blank or unrecognised lines return null, and callers skip them.
         */
        static Symbol parse(String line) {
            Matcher m = LINE.matcher(line.trim());
            return m.matches() ? new Symbol(m.group(1), m.group(2), m.group(3), m.group(4)) : null;
        }

        /**
         * The key leaves out the value, so the same symbol in a library's R.txt and in aapt's
         * R.txt matches even though their ids differ.
         */
        String key() {
            return javaType + " " + type + " " + name;
        }
    }

    /**
     * Fields are grouped into one nested class per resource type, in first-seen order. "int attr
     * color" with value 0x7f010000 becomes "public static final int color = 0x7f010000;" inside
     * class attr. An int[] value is already a brace list, which is a valid array initializer.
     * Callers pass only keys present in ids.
     */
    static void writeR(Path rDir, String packageName, Collection<String> keys, Map<String, String> ids) throws IOException {
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String key : keys) {
            String[] parts = key.split(" ");
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("        public static final ").append(parts[0]).append(' ').append(parts[2])
                    .append(" = ").append(ids.get(key)).append(";\n");
        }
        StringBuilder source = new StringBuilder("/* Written by build-tools/AndroidResources.java from aapt's symbols. */\n")
                .append("package ").append(packageName).append(";\n\npublic final class R {\n");
        types.forEach((type, fields) -> source.append("    public static final class ").append(type)
                .append(" {\n").append(fields).append("    }\n"));
        source.append("}\n");
        // com.example.lib becomes rDir/com/example/lib/R.java.
        Path file = rDir.resolve(packageName.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, source);
    }

    /** lifecycle and savedstate declare {@code <id name="x"/>} in values, which old aapt rejects. */
    static void fixIds(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".xml")
                    && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                String xml = Files.readString(file);
                String fixed = xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(xml)) {
                    Files.writeString(file, fixed);
                }
            }
        }
    }

    /**
     * Directory entries, anything under META-INF/ and a root module-info.class are skipped. Each
     * path is normalized and must stay inside into, so an entry such as "../x" throws. Existing
     * files are replaced.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : file.stream().collect(Collectors.toList())) {
                String name = entry.getName();
                if (entry.isDirectory() || name.startsWith("META-INF/") || name.equals("module-info.class")) {
                    continue;
                }
                Path out = into.resolve(name).normalize();
                if (!out.startsWith(into)) {
                    throw new IOException("entry outside its folder: " + name);
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Names, sizes and times of every input file, so an unchanged build can be skipped. */
    static String fingerprint(List<Path> aars, List<Path> testAars, Path... others) throws IOException {
        StringBuilder sb = new StringBuilder();
        List<Path> files = new ArrayList<>(aars);
        files.addAll(testAars);
        for (Path path : others) {
            if (Files.isDirectory(path)) {
                try (Stream<Path> walk = Files.walk(path)) {
                    walk.filter(Files::isRegularFile).sorted().forEach(files::add);
                }
            } else if (Files.exists(path)) {
                files.add(path);
            }
        }
        for (Path file : files) {
            sb.append(file).append(' ').append(Files.size(file)).append(' ')
                    .append(Files.getLastModifiedTime(file).toMillis()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Sorted so AAR order, and with it aapt's input order, stays stable between runs. A missing
     * folder yields an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.sorted().collect(Collectors.toList());
        }
    }

    /**
     * Reverse order lists children before their parent folders, so each folder is empty when it is
     * deleted; a missing folder is a no-op.
     */
    static void delete(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path path : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(path);
                }
            }
        }
    }
}
