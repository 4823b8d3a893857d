#!/bin/sh
# Run by Maven (antrun, phase validate) with the paths of the AARs it resolved. Unpacks each AAR,
# puts its classes on the class path (target/classes), and has Debian's aapt make R (target/gen)
# and target/app.apk, which Robolectric reads, from the app's, the stubs' and the AARs' resources.
set -e
S="-S src/main/res -S stubs/res"
P=io.github.yavski.fabspeeddial
mkdir -p target/aar target/classes target/gen
for a in "$@"; do
  d=target/aar/$(basename "$a" .aar)
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  # aapt v1 takes no <id name=.../>: write it as an id item.
  grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt p -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $S -J target/gen -F target/app.apk --extra-packages "$P"
