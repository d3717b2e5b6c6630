#!/bin/bash
# Resource step of the Maven build (generate-sources), run by pom.xml with the framework-res.apk
# path and the build folder: unpacks every aar dependency, puts its classes.jar on the class path (target/classes; the
# test aars' on target/test-classes), runs Debian's aapt over the app's and the aars' resources into
# R.java (one per package) and the resources apk, and tells Robolectric where that apk is.
set -e
FRAMEWORK_RES=$1
BASE=$(pwd)
T=$2
rm -rf "$T/aars"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(-S "$BASE/src/main/res")
PKGS=com.vellatec.platform
for scope in main test; do
    for f in "$T/aar-files/$scope"/*.aar; do
        [ -e "$f" ] || continue
        d="$T/aars/$(basename "$f" .aar)"
        mkdir -p "$d"
        (cd "$d" && jar xf "$f")
        out=$T/classes
        [ $scope = test ] && out=$T/test-classes
        [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
        [ $scope = test ] && continue
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac
    done
done
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -A "$BASE/src/main/assets" \
    -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.vellatec.videowatermark
EOF
