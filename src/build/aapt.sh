#!/usr/bin/env bash
# Run by the pom from the project's root: unpacks every AAR in target/aars (the app's) and
# target/test-aars (Robolectric's), puts their classes on the class path, and compiles the app's
# resources over the libraries' with Debian's aapt into R classes and target/resources.ap_.
set -e
framework_res=$1
cd target
rm -rf aar
mkdir -p aar classes test-classes/com/android/tools generated-sources/aapt
res=''
packages=''
for f in aars/*.aar test-aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d"
    (cd "$d" && jar xf "../../$f")
    out=classes
    case $f in test-aars/*) out=test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$out" && jar xf "../$j"); fi
    done
    [ $out = classes ] || continue
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf classes/META-INF test-classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$framework_res" \
    -S ../src/main/res $res --extra-packages "${packages#:}" -J generated-sources/aapt -F resources.ap_
# Robolectric reads the manifest and the compiled resources from here
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=org.obrerio.whatsthenexttrain\n' \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" "$(pwd)/resources.ap_" > test-classes/com/android/tools/test_config.properties
