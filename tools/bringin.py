#!/usr/bin/env python3
"""Dev-time: takes the given source paths (relative to src/main/java) out of the pom's OUT list,
i.e. brings them into the build. With --init, writes the list with every file of src/main/java."""
import os, re, sys
pom = open("pom.xml").read()
head, rest = pom.split("<!-- OUT-BEGIN -->\n")
body, tail = rest.split("                    <!-- OUT-END -->")
if sys.argv[1:] == ["--init"]:
    files = sorted(os.path.relpath(os.path.join(d, f), "src/main/java") for d, _, fs in os.walk("src/main/java") for f in fs)
else:
    files = re.findall(r"<exclude>(.*?)</exclude>", body)
    drop = set(a.replace("src/main/java/", "") for a in sys.argv[1:])
    files = [f for f in files if f not in drop]
body = "".join(f"                    <exclude>{f}</exclude>\n" for f in files)
open("pom.xml", "w").write(head + "<!-- OUT-BEGIN -->\n" + body + "                    <!-- OUT-END -->" + tail)
print(len(files), "files out of the build")
