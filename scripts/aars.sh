#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class path
# (target/classes, target/test-classes) and makes R and target/resources.ap_ with aapt.
# Usage: scripts/aars.sh FRAMEWORK_RES_APK   (run from the project folder; JAVA_BIN names the JDK's bin)
set -euo pipefail
framework=$1
jar=${JAVA_BIN:-$(dirname "$(readlink -f "$(which java)")")}/jar
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r

unpack() { # $1 = aar, $2 = class folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$t/aars/$name
    if [ ! -e "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && "$jar" xf "../../../$1")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && "$jar" xf "$OLDPWD/$j" && rm -rf META-INF)
        done
        touch "$dir/.done"
    fi
}
for a in $t/aar/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do
    [ -e "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes
done

# aapt: the app's res and each main AAR's res, R for com.landevo and each such AAR's package
res=(-S src/main/res)
pkgs=()
for a in $t/aar/main/*.aar; do
    dir=$t/aars/$(basename "$a" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
apk=$t/resources.ap_
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$apk" -print -quit)" ]; then
    exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -J $t/generated-sources/r -F "$apk" "${res[@]}" --extra-packages "$extra"
