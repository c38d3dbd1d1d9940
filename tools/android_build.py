#!/usr/bin/env python3
"""Android packaging step that Maven runs before compiling (what Gradle's Android plugin does).

Unpacks the resolved AARs onto the class path, fixes the AAR resources that Debian's aapt 1
rejects, runs aapt over the app's and the AARs' resources (resource APK for Robolectric plus the
app's R), writes one R class per library package with the final ids, and the properties file
Robolectric reads.
Usage: android_build.py PROJECT_DIR ANDROID_ALL_JAR
"""
import os, re, shutil, subprocess, sys, zipfile

root, android_all = sys.argv[1], sys.argv[2]
target = os.path.join(root, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.sybenia.cryptowidget"


def read_paths(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


runtime = read_paths("aar-runtime.txt")
test_only = [p for p in read_paths("aar-test.txt") if p not in runtime]

# Classes the project defines itself win over the library's copy of the same name.
own = set()
excluded = set(re.findall(r"<exclude>([^<*]+)</exclude>", open(os.path.join(root, "pom.xml")).read()))
for src in ("src/main/java", "stubs"):
    for dirpath, _, files in os.walk(os.path.join(root, src)):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), os.path.join(root, src))
            if (f.endswith(".java") or f.endswith(".kt")) and rel not in excluded:
                text = open(os.path.join(dirpath, f), encoding="utf-8").read()
                m = re.search(r"^package\s+([\w.]+)", text, re.M)
                pkg = m.group(1).replace(".", "/") + "/" if m else ""
                own.add(pkg + f.rsplit(".", 1)[0])


def unpack(aar, classes_dir):
    out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for e in z.namelist():
                if e.endswith("/") or e.startswith("META-INF/MANIFEST") or e.endswith((".SF", ".RSA")):
                    continue
                if e.endswith(".class") and e[:-6].split("$")[0] in own:
                    continue
                dest = os.path.join(classes_dir, e)
                if not os.path.exists(dest):
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(z.read(e))
    return out


classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
libraries = [unpack(a, classes) for a in runtime]
for a in test_only:
    unpack(a, test_classes)

# Fix the AAR resources for aapt 1.
fixed_root = os.path.join(target, "aar-res")
shutil.rmtree(fixed_root, ignore_errors=True)
macros = {}
for lib in libraries:
    values = os.path.join(lib, "res", "values", "values.xml")
    if os.path.exists(values):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding="utf-8").read()):
            macros[name] = value.strip()
for _ in range(5):
    for k, v in macros.items():
        if v.startswith("@macro/"):
            macros[k] = macros.get(v[7:], v)
missing_attrs = ["android:lStar"]
res_dirs = []
for lib in libraries:
    res = os.path.join(lib, "res")
    if not os.path.isdir(res):
        continue
    out = os.path.join(fixed_root, os.path.basename(lib))
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(res, d)):
            src = os.path.join(res, d, f)
            os.makedirs(os.path.join(out, d), exist_ok=True)
            dest = os.path.join(out, d, f)
            if not f.endswith(".xml"):
                shutil.copy(src, dest)
                continue
            text = open(src, encoding="utf-8").read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if d.startswith("values"):
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r"<dimen ([^>]*)>([^<]*%)</dimen>", r'<item type="dimen" \1>\2</item>', text)
                for a in missing_attrs:
                    text = re.sub(r'\s*<attr name="%s"\s*/>' % a, "", text)
                    text = re.sub(r'\s*<item name="%s">[^<]*</item>' % a, "", text)
            else:
                text = text.replace('"@id/', '"@+id/')
                for a in missing_attrs:
                    text = re.sub(r'\s%s="[^"]*"' % a, "", text)
            with open(dest, "w", encoding="utf-8") as fo:
                fo.write(text)
    res_dirs.append(out)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols_dir = os.path.join(target, "r")
os.makedirs(symbols_dir, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-S", os.path.join(root, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols_dir,
        "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# aapt 1 has no navigation type: graphs live in res/xml and R.navigation aliases them.
app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
src = open(app_r).read()
graphs = [f[:-4] for f in os.listdir(os.path.join(root, "src/main/res/xml")) if open(os.path.join(root, "src/main/res/xml", f)).read().find("<navigation") >= 0]
nav = "    public static final class navigation {\n" + "".join(
    "        public static final int %s = xml.%s;\n" % (g, g) for g in graphs) + "    }\n"
src = src[:src.rstrip().rfind("}")] + nav + "}\n"
open(app_r, "w").write(src)

# Final ids by (type, name); framework attribute ids for styleables that name android: attrs.
ids, arrays = {}, {}
for line in open(os.path.join(symbols_dir, "R.txt")):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    (arrays if kind == "int[]" else ids)[(typ, name)] = value
framework = {}
out = subprocess.run(["javap", "-constants", "-cp", android_all, "android.R$attr"], capture_output=True, text=True).stdout
for name, value in re.findall(r"int (\w+) = (-?\d+);", out):
    framework[name] = int(value)

for lib in libraries:
    rtxt = os.path.join(lib, "R.txt")
    manifest = os.path.join(lib, "AndroidManifest.xml")
    if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    types = {}
    styleables = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) < 3:
            continue
        kind, typ, name = parts[:3]
        if typ == "styleable":
            if kind == "int[]":
                styleables.setdefault(name, [])
            continue
        if (typ, name) in ids:
            types.setdefault(typ, []).append("        public static final int %s = %s;" % (name, ids[(typ, name)]))
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3 and parts[0] == "int" and parts[1] == "styleable":
            name = parts[2]
            parent = max((s for s in styleables if name.startswith(s + "_")), key=len, default=None)
            if parent:
                styleables[parent].append(name[len(parent) + 1:])
    body = []
    for parent, children in styleables.items():
        resolved = []
        for c in children:
            if c.startswith("android_"):
                v = framework.get(c[8:])
            else:
                v = ids.get(("attr", c))
                v = int(v, 16) if v else None
            if v is not None:
                resolved.append((v, c))
        resolved.sort()
        body.append("        public static final int[] %s = { %s };" % (parent, ", ".join("0x%08x" % v for v, _ in resolved)))
        body += ["        public static final int %s_%s = %d;" % (parent, c, i) for i, (_, c) in enumerate(resolved)]
    if body:
        types["styleable"] = body
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for typ, lines in types.items():
            f.write("    public static final class %s {\n%s\n    }\n" % (typ, "\n".join(lines)))
        f.write("}\n")

config_dir = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
        os.path.join(root, "src/main/AndroidManifest.xml"), os.path.join(target, "resources.ap_"), APP_PACKAGE))
