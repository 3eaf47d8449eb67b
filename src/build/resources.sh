#!/bin/bash
# Puts the unpacked AARs' classes on the class path and compiles the app's resources with
# Debian's aapt into target/app.ap_, writing R for the app and every library package.
shopt -s extglob
set -e
target="$1"
res=() packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for file in "$target"/aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    out="$target/classes"
    [[ "$(basename "$aar")" == @(monitor|espresso-idling-resource) ]] && out="$target/test-classes"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
    if [ -d "$aar/res" ] && [ "$out" == "$target/classes" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
