#!/usr/bin/env python3
"""Dev-time: prints the flat dependency list (Gradle-style, highest version wins) for the given
roots g:a:v, as <dependency> elements with <type>aar</type> where the POM packages an AAR and a
wildcard exclusion, for the block between <!-- FLAT-BEGIN --> and <!-- FLAT-END --> in pom.xml.
Usage: flatdeps.py [--exclude g:a]... [--pin g:a:v]... g:a:v ..."""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
                    f"<groupId>x</groupId><artifactId>x</artifactId><version>1</version><packaging>pom</packaging>"
                    f"<dependencies>{deps}</dependencies></project>")
        r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"],
                           capture_output=True, text=True)
        if r.returncode != 0 and len(gavs) > 1:
            for x in gavs:
                fetch([x])
        elif r.returncode != 0:
            print(f"!! not served: {':'.join(gavs[0])}", file=sys.stderr)


def text(e, tag):
    c = e.find(NS + tag)
    return c.text.strip() if c is not None and c.text else None


def model(g, a, v):
    """(packaging, properties, managed versions, dependencies) of a POM with its parents."""
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([(g, a, v)])
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props, managed = {}, {}
    par = root.find(NS + "parent")
    if par is not None:
        pm = model(text(par, "groupId"), text(par, "artifactId"), text(par, "version"))
        if pm:
            props.update(pm[1]); managed.update(pm[2])
    props.update({"project.version": v, "version": v, "project.groupId": g, "pom.version": v})
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
    if dm is not None:
        for d in dm.findall(NS + "dependency"):
            dg, da, dv = sub(text(d, "groupId")), sub(text(d, "artifactId")), sub(text(d, "version") or "")
            if text(d, "scope") == "import":
                im = model(dg, da, dv)
                if im:
                    for k, val in im[2].items():
                        managed.setdefault(k, val)
            else:
                managed[(dg, da)] = dv
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
                continue
            dg, da = sub(text(d, "groupId")), sub(text(d, "artifactId"))
            dv = sub(text(d, "version") or managed.get((dg, da), ""))
            dv = re.sub(r"^[\[(]([^,\])]*).*$", r"\1", dv)
            if dv:
                deps.append((dg, da, dv))
    return sub(text(root, "packaging") or "jar"), props, managed, deps


def vkey(v):
    return [(int(x), "") if x.isdigit() else (-1, x) for x in re.split(r"[.\-]", v)]


def main():
    args, excl, pins, roots = sys.argv[1:], set(), {}, []
    while args:
        x = args.pop(0)
        if x == "--exclude":
            excl.add(tuple(args.pop(0).split(":")))
        elif x == "--pin":
            g, a, v = args.pop(0).split(":"); pins[(g, a)] = v
        else:
            roots.append(tuple(x.split(":")))
    chosen, pack, seen = {}, {}, set()
    todo = list(roots)
    while todo:
        fetch(todo)
        nxt = []
        for g, a, v in todo:
            if (g, a) in excl or (g, a, v) in seen:
                continue
            v = pins.get((g, a), v)
            seen.add((g, a, v))
            if (g, a) in chosen and vkey(chosen[(g, a)]) >= vkey(v):
                continue
            m = model(g, a, v)
            if m is None:
                continue
            chosen[(g, a)] = v; pack[(g, a)] = m[0]
            nxt += [d for d in m[3] if (d[0], d[1]) not in excl]
        todo = nxt
    for (g, a), v in sorted(chosen.items()):
        t = "<type>aar</type>" if pack[(g, a)] == "aar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}"
              f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


main()
