#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (androidx.test, which Robolectric brings, on the test class path only), makes R with aapt
# and packs the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-res $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
args=() pkgs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-res/$name
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../../aars/$name.aar")
    out=$t/classes
    case $name in androidx.test*) out=$t/test-classes;; esac
    [ -f "$dir/classes.jar" ] && (cd $out && unzip -qo "../aar-res/$name/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
    if [ -d "$dir/res" ]; then
        args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
res=()
[ -d src/main/res ] && res=(-S src/main/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=de.zalratec.zwanzigab
PROPS
