#!/usr/bin/env python3
"""Writes one R.java per AAR package with the symbols of that AAR's R.txt and the values of the
app's R.txt (written by aapt), so library code finds its resources under the app's ids."""
import glob, os, re, sys

rtxt, aars, out = sys.argv[1:4]
vals = {}
for line in open(rtxt):
    p = line.split(None, 3)
    if len(p) == 4:
        vals[(p[1], p[2])] = (p[0], p[3].strip())
done = set()
for d in sorted(glob.glob(os.path.join(aars, "*"))):
    man, sym = os.path.join(d, "AndroidManifest.xml"), os.path.join(d, "R.txt")
    if not (os.path.exists(man) and os.path.exists(sym)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(sym):
        p = line.split(None, 3)
        if len(p) == 4 and (p[1], p[2]) in vals:
            kind, v = vals[(p[1], p[2])]
            types.setdefault(p[1], []).append(f"    public static {kind} {p[2]} = {v};")
    path = os.path.join(out, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for t, lines in sorted(types.items()):
            f.write(f"  public static final class {t} {{\n" + "\n".join(lines) + "\n  }\n")
        f.write("}\n")
