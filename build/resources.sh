#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpacks each AAR of the class path (classes into
# target/aar-classes, res/ and manifest kept per AAR), links the app's resources with Debian's aapt
# against the framework and the AARs' res/, writes R for the app and every library package, and the
# test_config.properties through which Robolectric reads the linked resources and manifest.
set -euo pipefail
target="$1"; classpath="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-classes" "$target/test-classes/com/android/tools"
IFS=: read -ra entries <<<"$classpath"
for aar in "${entries[@]}"; do
  case "$aar" in *.aar) ;; *) continue;; esac
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] && continue
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  # Debian's aapt knows <item type="id"> but not the newer <id> tag.
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/aar-classes"
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$target/aar-classes"; done
done
rm -rf "$gen"; mkdir -p "$gen"
res_args=(-S "$root/src/main/res")
for r in "$target"/aar/*/res; do [ -d "$r" ] && res_args+=(-S "$r"); done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target"/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
mkdir -p "$root/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.selsatec.iken
android_merged_assets=$root/src/main/assets
PROPS
