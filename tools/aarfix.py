#!/usr/bin/env python3
"""Rewrites the unpacked AAR resources (target/aars/main/*/res) that Debian's aapt (v1) rejects:
<id> tags, format on android: attrs, forward @+id references, fraction dimens and <macro>s."""
import glob, os, re, sys

for res in sys.argv[1:]:
    files = [f for f in glob.glob(os.path.join(res, "*", "*.xml"))]
    macros, ids = {}, set()
    for f in files:
        s = open(f, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[m.group(1)] = m.group(2).strip()
        if "/values" not in f:
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', s))
    for f in files:
        s = o = open(f, encoding="utf-8").read()
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
        for _ in range(3):
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        if "/values" in f:
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'(<attr)([^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2\3', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        if s != o:
            open(f, "w", encoding="utf-8").write(s)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aapt1-ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
