#!/usr/bin/env bash
# Links src/main/res with each unpacked AAR's res by Debian's aapt, writes the R classes,
# puts the AARs' classes on the class path and tells Robolectric where the resources are.
# Usage: link-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -eu
target=$1 framework=$2
res=(-S src/main/res) packages=()
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aars/*.aar; do
  aar="$target/aar/$(basename "$file" .aar)"
  [ -d "$aar" ] || unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" || [ -f "$aar/AndroidManifest.xml" ]
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R class that the sources carry
    [ "$package" = androidx.cardview ] || packages+=("$package")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/app.ap_
android_custom_package=com.alnenia.thirder
PROPS
