#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the library AARs (their classes into
# target/classes, their res and assets for aapt), makes R and the resource apk with Debian's aapt,
# and builds the JNI library. Argument: the JDK home (for the JNI headers).
set -euo pipefail
jdk=$1
t=target
rm -rf $t/aar/x $t/assets
mkdir -p $t/aar/x $t/classes $t/generated-sources/r $t/native $t/assets
cp -r src/main/assets/. $t/assets/ 2>/dev/null || true
res=() pkgs=()
for f in $(ls $t/aar/main/*.aar $t/aar/test/*.aar 2>/dev/null | sort); do
  d=$t/aar/x/$(basename "$(dirname "$f")")-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'
  done
  case "$f" in */test/*) continue ;; esac
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o $t/native/libnative-lib.so src/main/cpp/*.c
