#!/bin/sh
# Unpacks each AAR that copy-dependencies put in target/aar: its classes.jar into target/classes,
# the rest into target/aar/<name>/ for aapt. aapt 1 rejects the short tag <id name=...>, which
# some libraries' values use, so it is rewritten as <item type="id" name=...>.
set -e
cd target
mkdir -p classes
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d classes
    # Kotlin finds a library's top-level functions (fragment-ktx's commit { }...) through its
    # META-INF/*.kotlin_module, so those files come along.
    unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true
  fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d classes; done
  fi
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
done
