#!/usr/bin/env bash
# Maven runs this in generate-sources. It opens the Android libraries (the aars copied to target/aar),
# puts their classes in target/classes, compiles the app's res with theirs into one resource apk,
# writes R for the app and for each library's package, and tells Robolectric where both are.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/r
mkdir -p $t/aar-x $t/r $t/test-classes/com/android/tools
res=()
packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mellenor.apple.scarnesdice3
END
