#!/usr/bin/env bash
# Android resources for the Maven build (called from pom.xml): unpacks the AARs into target/classes,
# links src/main/res with every AAR's res/ through Debian's aapt2 into R (app and library packages)
# and one resource apk, and writes the config Robolectric reads to find that apk.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res $T/generated-sources/r $T/test-classes/com/android/tools
if [ ! -f $T/aar/.done ]; then
  rm -rf $T/aar
  for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$d/res.zip"; fi
  done
  touch $T/aar/.done
fi
pkgs=$(for m in $T/aar/*/AndroidManifest.xml; do [ -f "$(dirname "$m")/res.zip" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
rm -f $T/res/app.zip
aapt2 compile --dir src/main/res -o $T/res/app.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay --extra-packages "$pkgs" \
  --java $T/generated-sources/r -o $T/app-res.apk "${assets[@]}" $(printf -- '-R %s ' $T/aar/*/res.zip) -R $T/res/app.zip
# aapt2 leaves the zip UTF-8 flag unset, so Robolectric reads non-ASCII entry names (assets/动态壁纸/...) as Latin-1: set it
python3 - $T/app-res.apk <<'PY'
import struct, sys
b = bytearray(open(sys.argv[1], 'rb').read())
n, _, off = struct.unpack_from('<HII', b, b.rfind(b'PK\x05\x06') + 10)
for _ in range(n):
    nl, xl, cl = struct.unpack_from('<HHH', b, off + 28)
    if max(b[off + 46:off + 46 + nl]) > 127:
        for at in (off + 8, struct.unpack_from('<I', b, off + 42)[0] + 6):
            b[at + 1] |= 0x08
    off += 46 + nl + xl + cl
open(sys.argv[1], 'wb').write(b)
PY
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$T/app-res.apk
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.velsafen.change.icon
PROPS
