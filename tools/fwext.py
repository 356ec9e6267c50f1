#!/usr/bin/env python3
"""Builds target/framework-ext/framework-ext.apk: the public framework resources of the SDK 35
android-all jar that Debian's API 29 framework-res.apk lacks, under their real ids, so that aapt
links AndroidX resources that use them (android:lStar, @android:color/system_*)."""
import os, re, subprocess, sys

jar, fw, out = sys.argv[1:4]
have = set()
dump = subprocess.run(["aapt", "dump", "resources", fw], capture_output=True, text=True).stdout
for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:\^?(\w+?)(?:-private)?/(\S+):", dump):
    have.add((m.group(1), m.group(2)))
body, public = [], []
for t in ["attr", "color", "dimen", "string", "id", "bool", "integer"]:
    r = subprocess.run(["javap", "-cp", jar, "-constants", f"android.R${t}"], capture_output=True, text=True).stdout
    for name, val in re.findall(r"public static final int (\w+) = (-?\d+);", r):
        if (t, name) in have:
            continue
        public.append(f'<public type="{t}" name="{name}" id="0x{int(val) & 0xffffffff:08x}"/>')
        body.append({"attr": f'<attr name="{name}"/>', "color": f'<color name="{name}">#ff000000</color>',
                     "dimen": f'<dimen name="{name}">0dp</dimen>', "string": f'<string name="{name}">{name}</string>',
                     "id": f'<item type="id" name="{name}"/>', "bool": f'<bool name="{name}">false</bool>',
                     "integer": f'<integer name="{name}">0</integer>'}[t])
os.makedirs(os.path.join(out, "res", "values"), exist_ok=True)
with open(os.path.join(out, "res", "values", "values.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(body) + "\n</resources>\n")
with open(os.path.join(out, "res", "values", "public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"), "-S",
                os.path.join(out, "res"), "-I", fw, "-F", os.path.join(out, "framework-ext.apk")], check=True)
