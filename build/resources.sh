#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (test-only
# ones to target/test-aar-classes), their res/ is rewritten for Debian's aapt (version 1) and
# handed to aapt with the app's own res. aapt writes R.java for the app and each library package
# and target/resources.apk, which Robolectric reads. Then it builds the native-lib stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/aar-res $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-res $T/classes $T/test-aar-classes $T/generated-sources/r $T/native
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ress=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
  case "$name" in monitor-*|espresso-*) dest=$T/test-aar-classes ;; *) dest=$T/classes ;; esac
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    ress+=(-S "$T/aar-res/$name")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.apk
# Robolectric's view of the app: the resources apk and the manifest.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.peltevex.app
PROPS
# The native-lib stand-in, for this machine.
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native-lib/native-lib.c -o $T/native/libnative-lib.so
