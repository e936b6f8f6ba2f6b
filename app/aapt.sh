#!/bin/sh
# Compiles the app's resources with Debian's aapt: R.java (package com.velbevel.k4, and each
# library's own R through --extra-packages) and target/resources.ap_ for Robolectric. The ids
# are constants, since Java sources switch on R.id values.
set -e
libs=../libs/target/aar
res=""
pkgs=""
for d in "$libs"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
