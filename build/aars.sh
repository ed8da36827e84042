#!/bin/sh
# Unpacks the copied AARs (their classes onto the main and test class paths) and makes R with aapt.
# Arguments: the target folder, aapt's framework-res.apk, the app's src/main folder.
set -e
mkdir -p "$1"; target=$(cd "$1" && pwd); framework=$2; main=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=""; packages=""
for scope in main test; do
  [ "$scope" = main ] && classes="$target/classes" || classes="$target/test-classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$target/aar/exploded/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && unzip -qo "$jar" -x 'META-INF/*')
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res="$res -S $dir/res"
      if [ -d "$dir/res/values" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$pkg"
      fi
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
  -S "$main/res" $res -A "$main/assets" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/macaash.ap_"
