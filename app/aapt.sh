#!/usr/bin/env bash
# Compiles the app's and its AARs' Android resources with Debian's aapt against Debian's
# framework-res.apk: R.java for the app and each library package, and the resources apk and
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
main=$(cd ../src/main && pwd)
out=$(mkdir -p target && cd target && pwd)
res=(-S "$main/res")
pkgs=()
for d in ../libs/target/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$main/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$main/assets" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.dallatia.sleepmindfulness
PROPS
