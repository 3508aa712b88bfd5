#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes), which every class path already holds.
2. Copies each AAR's res/ into target/aar-res, rewriting what Debian's aapt 1 rejects.
3. Links the app's and the AARs' resources with aapt against the API 29 framework: R.java for
   ru.garnetix and target/resources.ap_ for Robolectric.
4. Writes an R class for each library package from its AAR's R.txt, with the ids aapt gave.
"""
import os
import re
import shutil
import subprocess
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources", "r")
AAR_RES = os.path.join(TARGET, "aar-res")


def read_list(name):
    text = open(os.path.join(TARGET, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar, zipfile.ZipFile(jar) as classes:
                    for name in classes.namelist():
                        if name.endswith("module-info.class") or name.startswith("META-INF/versions/"):
                            continue
                        classes.extract(name, out)


def fix_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item type="dimen" name="\1">\2</item>', text)
    # android:lStar (API 31) is unknown to the API 29 framework: keep the styleable entry as a
    # plain attr so R.styleable.ColorStateListItem_android_lStar still exists.
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r"\s*<item name=\"android:lStar\">[^<]*</item>", "", text)
    return text


def copy_res(aar, name):
    dest = os.path.join(AAR_RES, name)
    with zipfile.ZipFile(aar) as z:
        entries = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not entries:
            return None
        for entry in entries:
            folder = entry.split("/")[1]
            version = re.search(r"-v(\d+)(-|$)", folder)
            if version and int(version.group(1)) >= 30:
                continue
            data = z.read(entry)
            if entry.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text = fix_values(text)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                if folder.startswith("color"):
                    text = re.sub(r"\s*android:lStar=\"[^\"]*\"", "", text)
                data = text.encode("utf-8")
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
    return os.path.join(dest, "res")


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        symbols = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
    return re.search(r"package=\"([^\"]+)\"", manifest).group(1), symbols


def symbol_key(line):
    parts = line.split()
    return (parts[1], parts[2]) if len(parts) >= 4 else None


def write_r(package, keys, values):
    by_type = {}
    for key in sorted(keys):
        if key in values:
            by_type.setdefault(key[0], []).append(values[key])
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for kind, lines in sorted(by_type.items()):
            f.write(f"    public static final class {kind} {{\n")
            for java_type, name, value in lines:
                f.write(f"        public static {java_type} {name} = {value};\n")
            f.write("    }\n")
        f.write("}\n")


def main():
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    stamp = os.path.join(TARGET, "android.stamp")
    inputs = "\n".join(main_aars + test_aars)
    res_files = sorted(os.path.join(d, f) for d, _, fs in os.walk("src/main/res") for f in fs)
    inputs += "\n" + "\n".join(f"{p}:{os.path.getmtime(p)}" for p in res_files + ["src/main/AndroidManifest.xml"])
    if os.path.exists(stamp) and open(stamp).read() == inputs and os.path.exists(os.path.join(TARGET, "classes", "androidx")):
        return
    for aar in main_aars:
        unpack_classes(aar, os.path.join(TARGET, "classes"))
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, "test-classes"))

    shutil.rmtree(AAR_RES, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    res_dirs, libraries = [], {}
    for aar in main_aars:
        name = os.path.basename(aar)[:-4]
        res = copy_res(aar, name)
        if res:
            res_dirs.append(res)
        package, symbols = aar_package(aar)
        keys = libraries.setdefault(package, set())
        keys.update(k for k in map(symbol_key, symbols.splitlines()) if k)

    symbols_dir = os.path.join(TARGET, "r-txt")
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", GEN, "--output-text-symbols", symbols_dir,
                "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    values = {}
    for line in open(os.path.join(symbols_dir, "R.txt")):
        parts = line.split(None, 3)
        if len(parts) == 4:
            java_type, kind, name, value = parts
            value = value.strip()
            if java_type == "int[]":
                value = "new int[]" + value
            values.setdefault((kind, name), (java_type, name, value))
    for package, keys in libraries.items():
        if package != "ru.garnetix":
            write_r(package, keys, values)
    with open(stamp, "w") as f:
        f.write(inputs)


if __name__ == "__main__":
    main()
