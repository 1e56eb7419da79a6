#!/usr/bin/env bash
# Makes R (for this library and for every AAR that has resources) and target/resources.ap_ with
# Debian's aapt, and the Java of src/main/aidl with Debian's aidl. Maven runs it in generate-sources,
# after aar-deps (the helper module) has left the AARs unpacked.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources
aars=aar-deps/target/aars
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen/r" "$gen/aidl" "$out/aar-res" "$out/lstar"
mkdir -p "$gen/r" "$gen/aidl" "$out/aar-res" "$out/lstar/res/values"

res_args=()
packages=()
for dir in "$aars"/*/; do
    [ -n "$(ls "$dir/res" 2>/dev/null)" ] || continue
    copy="$out/aar-res/$(basename "$dir")"
    cp -r "$dir/res" "$copy"
    # Debian's aapt rejects the <id name="x"/> shorthand.
    find "$copy" -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$copy")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# android:lStar (API 31) is unknown to Debian's framework-res: a tiny extra "android" package holds it.
echo '<manifest package="android"/>' > "$out/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$out/lstar/res/values/attrs.xml"
aapt package -f -x -M "$out/lstar/AndroidManifest.xml" -S "$out/lstar/res" -F "$out/lstar/lstar.ap_"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I "$framework" -I "$out/lstar/lstar.ap_" -J "$gen/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_" \
    2> >(grep -v '^ResourceType W' >&2)

for file in $(grep -rl '^interface' src/main/aidl); do
    aidl --lang=java -Isrc/main/aidl -o"$gen/aidl" "$file"
done
