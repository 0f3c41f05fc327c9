/*
 * Prepares Android resources and generated sources under the target directory passed as the first
 * argument. main unpacks every AAR through unpackAar, gathers the app's, the stubs' and the AARs'
 * res directories, and runs aapt once over all of them. That run writes R classes into
 * generated-sources/android and a resource package resources.ap_. generateBindings then derives
 * binding classes from the app's layout XML with help from collect, id, viewClass and camel. These
 * classes refer to the R classes aapt just wrote, so aapt must succeed first; main then writes
 * test_config.properties naming the manifest and resource package.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build, run before compiling (java build/AndroidBuild.java target):
 * unpacks the AARs that maven-dependency-plugin copied into target/aars, runs Debian's aapt over the
 * app's and the AARs' resources (R and the resources apk), generates the view-binding classes from
 * src/main/res/layout, and writes Robolectric's test_config.properties.
 */
public class AndroidBuild {
    /**
     * Framework resources that aapt links against through -I, so android: attributes and styles
     * resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package of the app's R class, of the generated bindings, and the custom package written into
     * the test properties.
     */
    static final String APP_PACKAGE = "com.example.dangerouscargodriver";

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory; classes receives the unpacked AAR classes and gen
        // receives R and the binding sources.
        Path target = Paths.get(args[0]);
        Path classes = target.resolve("classes"), gen = target.resolve("generated-sources/android");
        Path aarRoot = target.resolve("aar");
        Files.createDirectories(classes);
        deleteTree(gen); // R and the bindings are made anew, so a removed layout leaves no binding behind
        Files.createDirectories(gen);
        // resDirs keeps aapt's -S order: the app's res first, then the stubs, then the AARs.
        // packages lists the extra packages aapt must also write an R class for.
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        resDirs.add("src/main/res");
        // A stand-in library under stubs/ that has resources keeps them in stubs/<library>/res, with its package in stubs/<library>/AndroidManifest.xml.
        File[] stubs = new File("stubs").listFiles(f -> new File(f, "res").isDirectory() && new File(f, "AndroidManifest.xml").isFile());
        if (stubs != null) {
            // Sorting fixes the -S and --extra-packages order across runs, whatever order the file
            // system lists entries in.
            Arrays.sort(stubs);
            for (File stub : stubs) {
                resDirs.add(new File(stub, "res").getPath());
                // The package comes from the root element's package attribute in the stub's
                // manifest.
                packages.add(xml(new File(stub, "AndroidManifest.xml").toPath()).getDocumentElement().getAttribute("package"));
            }
        }
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars);
        for (File aar : aars) {
            // Each AAR unpacks into its own folder, e.g. target/aars/foo-1.0.aar goes to
            // target/aar/foo-1.0.
            Path out = aarRoot.resolve(aar.getName().replace(".aar", ""));
            unpackAar(aar, out, classes);
            Path manifest = out.resolve("AndroidManifest.xml"), res = out.resolve("res");
            // Only an AAR with a non-empty res directory contributes resources and a package; one
            // that has only classes gets no R class of its own.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res.toString());
                String pkg = xml(manifest).getDocumentElement().getAttribute("package");
                // An AAR package already listed is not added again, so two AARs sharing a package
                // produce one entry.
                if (!packages.contains(pkg)) packages.add(pkg);
            }
        }
        // The test-only AARs (Robolectric's androidx.test) bring only their classes, onto the test classpath.
        File[] testAars = target.resolve("test-aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // A missing test-aars directory makes listFiles return null, which is treated as no files.
        for (File aar : testAars == null ? new File[0] : testAars)
            unpackAar(aar, aarRoot.resolve(aar.getName().replace(".aar", "")), target.resolve("test-classes"));
        // -m makes aapt create the package directories under -J. --auto-add-overlay lets later -S
        // directories add resources that earlier ones lack. -f overwrites existing output.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // --extra-packages takes a colon-joined list, e.g. packages a.b and c.d give a.b:c.d, and
        // aapt writes an R class for each.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to this console; a non-zero exit stops the build before
        // any binding is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Bindings refer to APP_PACKAGE.R.layout and R.id, which aapt has just generated into the
        // same gen directory.
        generateBindings(Paths.get("src/main/res/layout"), APP_PACKAGE, gen);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are made absolute because they are otherwise relative to the working
        // directory this build runs in.
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /** classes.jar and libs/*.jar go into target/classes (META-INF left out but for *.kotlin_module); res/ and the manifest into out. */
    static void unpackAar(File aar, Path out, Path classes) throws IOException {
        // The empty .unpacked file marks a finished unpack. If it is no older than the AAR, the
        // whole step is skipped, so a replaced AAR is unpacked again. It is written last, so an
        // interrupted unpack is redone.
        Path stamp = out.resolve(".unpacked");
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= aar.lastModified()) return;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // META-INF entries are dropped, except .kotlin_module files, which the
                            // Kotlin compiler reads to find a library's top-level declarations.
                            if (c.isDirectory() || (cn.startsWith("META-INF/") && !cn.endsWith(".kotlin_module"))) continue;
                            copy(jar, classes.resolve(cn));
                        }
                    }
                } else if (name.equals("AndroidManifest.xml") || name.startsWith("res/")) {
                    Path dest = out.resolve(name);
                    copy(zip.getInputStream(e), dest);
                    // Matches only XML directly inside a values folder, e.g. res/values/ids.xml or
                    // res/values-v21/values.xml, and not res/layout/x.xml.
                    if (name.matches("res/values[^/]*/[^/]*\\.xml")) {
                        // The AARs were made for aapt2: aapt v1 wants ids as <item type="id">.
                        String s = Files.readString(dest);
                        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>. Only
                        // self-closing id tags whose first attribute is name are matched.
                        Files.writeString(dest, s.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"));
                    }
                }
            }
        }
        // Created here too for an AAR with no manifest or res, so the stamp can still be written.
        Files.createDirectories(out);
        Files.writeString(stamp, "");
    }

    /**
     * Removes a directory and everything under it; a missing directory is left alone.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Creates missing parent folders and replaces any existing file at dest.
     */
    static void copy(InputStream in, Path dest) throws IOException {
        Files.createDirectories(dest.getParent());
        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Namespace awareness lets id read android:id through getAttributeNS; without it that lookup
     * would find nothing.
     */
    static Document xml(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    /**
     * Namespace URI bound to the android: prefix in layout XML.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** One <Layout>Binding class a layout, as Gradle's view binding makes it: a field for each view with an id. */
    static void generateBindings(Path layouts, String pkg, Path gen) throws Exception {
        // No layout directory means no bindings are generated.
        if (!Files.isDirectory(layouts)) return;
        Path dir = gen.resolve(pkg.replace('.', '/')).resolve("databinding");
        Files.createDirectories(dir);
        // A TreeMap writes classes in name order and lets collect look up an included layout's
        // root by name. The key is the file name without .xml, e.g. activity_main.xml gives
        // activity_main and the class ActivityMainBinding.
        Map<String, Element> roots = new TreeMap<>();
        try (Stream<Path> s = Files.list(layouts)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList()))
                roots.put(f.getFileName().toString().replace(".xml", ""), xml(f).getDocumentElement());
        }
        for (Map.Entry<String, Element> e : roots.entrySet()) {
            String layout = e.getKey(), cls = camel(layout, true) + "Binding";
            Element root = e.getValue();
            // A merge root has no view of its own, so rootView is typed as View and inflate
            // attaches the children to the parent.
            boolean merge = root.getTagName().equals("merge");
            String rootType = merge ? "android.view.View" : viewClass(root);
            List<String[]> fields = new ArrayList<>(); // type, field, id, include
            // collect walks in document order, so fields, constructor parameters and bind all
            // follow the layout's order.
            collect(root, roots, fields);
            StringBuilder b = new StringBuilder();
            b.append("// Generated by build/AndroidBuild.java from res/layout/").append(layout).append(".xml.\n");
            b.append("package ").append(pkg).append(".databinding;\n\n");
            b.append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n");
            b.append("  private final ").append(rootType).append(" rootView;\n");
            for (String[] f : fields) b.append("  public final ").append(f[0]).append(' ').append(f[1]).append(";\n");
            b.append("\n  private ").append(cls).append("(").append(rootType).append(" rootView");
            for (String[] f : fields) b.append(", ").append(f[0]).append(' ').append(f[1]);
            b.append(") {\n    this.rootView = rootView;\n");
            for (String[] f : fields) b.append("    this.").append(f[1]).append(" = ").append(f[1]).append(";\n");
            b.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
            // For merge, inflate needs a parent and binds against it, since the merged children
            // end up directly under it.
            if (merge) {
                b.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
                 .append("    inflater.inflate(").append(pkg).append(".R.layout.").append(layout).append(", parent);\n")
                 .append("    return bind(parent);\n  }\n\n");
            } else {
                // The one-argument form inflates without a parent. The three-argument form always
                // inflates detached and adds the view itself when asked, so bind receives the
                // layout's own root.
                b.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n");
                b.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                 .append("    android.view.View root = inflater.inflate(").append(pkg).append(".R.layout.").append(layout).append(", parent, false);\n")
                 .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
            }
            b.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
            // Each field is found by id under rootView; a field from an include is wrapped by the
            // included layout's Binding.bind.
            for (String[] f : fields) {
                // The root's own id may be replaced by an <include>'s; view binding binds the root itself.
                String find = !merge && f[3] == null && f[2].equals(id(root)) ? "(" + f[0] + ") rootView"
                    : "rootView.findViewById(" + pkg + ".R.id." + f[2] + ")";
                // For example, <include android:id="@+id/header" layout="@layout/toolbar"/> gives
                // ToolbarBinding header =
                // ToolbarBinding.bind(rootView.findViewById(pkg.R.id.header)).
                if (f[3] != null) b.append("    ").append(f[0]).append(' ').append(f[1]).append(" = ").append(f[0]).append(".bind(").append(find).append(");\n");
                else b.append("    ").append(f[0]).append(' ').append(f[1]).append(" = ").append(find).append(";\n");
            }
            // Arguments follow the field order, matching the private constructor.
            b.append("    return new ").append(cls).append("((").append(rootType).append(") rootView");
            for (String[] f : fields) b.append(", ").append(f[1]);
            b.append(");\n  }\n}\n");
            Files.writeString(dir.resolve(cls + ".java"), b.toString(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Walks the tree depth first and adds a field for each element with an id, without descending
     * into an include.
     */
    static void collect(Element el, Map<String, Element> roots, List<String[]> fields) {
        String id = id(el);
        if (el.getTagName().equals("include")) {
            // For example, @layout/toolbar gives toolbar. An include without its own id falls back
            // to the included root's id when that layout is known; an include with neither adds no
            // field.
            String included = el.getAttribute("layout").replace("@layout/", "");
            if (id == null && roots.containsKey(included)) id = id(roots.get(included));
            if (id != null) fields.add(new String[]{camel(included, true) + "Binding", camel(id, false), id, included});
            return;
        }
        if (id != null) fields.add(new String[]{viewClass(el), camel(id, false), id, null});
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, roots, fields);
    }

    /**
     * Returns the part after the slash, e.g. @+id/tv_name gives tv_name. A missing android:id
     * gives null, and a value without a slash is returned whole because indexOf gives -1.
     */
    static String id(Element el) {
        String id = el.getAttributeNS(ANDROID_NS, "id");
        if (id.isEmpty()) return null;
        return id.substring(id.indexOf('/') + 1);
    }

    /**
     * A view tag takes its class attribute, and a dotted name is already fully qualified. Short
     * names map to android.view, android.webkit, or otherwise android.widget, e.g. TextView
     * becomes android.widget.TextView.
     */
    static String viewClass(Element el) {
        String tag = el.getTagName();
        if (tag.equals("view")) tag = el.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    /**
     * Drops each underscore and capitalizes the next character; upper also capitalizes the first.
     * For example, tv_user_name with false gives tvUserName, and item_contact with true gives
     * ItemContact.
     */
    static String camel(String name, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : name.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }
}
