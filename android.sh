#!/usr/bin/env bash
# Links an app module's resources with Debian's aapt, as the Android build would, and sets up
# Robolectric. Run by Maven in the module's folder: android.sh <R package> [<own extra packages>]
# - each AAR (target/aar/*.aar) is unpacked, puts its classes.jar into target/classes and its res/ beside
#   the module's own; its package gets an R class too;
# - target/generated-sources/r gets the R classes, target/resources.ap_ the linked resources and
#   assets, and com/android/tools/test_config.properties tells Robolectric where they are.
set -e
package=$1
extra=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
for file in target/aar/*.aar; do
    aar=${file%.aar}/
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        # aapt reads ids declared as items only, and takes no format for the framework's attrs.
        sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$aar"res/values*/*.xml 2>/dev/null || true
    fi
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res+=(-S "$aar"res)
        lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
        extra="$extra${extra:+:}$lib"
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    "${res[@]}" "${assets[@]}" -I "$framework" ${extra:+--extra-packages "$extra"} \
    -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$package
EOF
