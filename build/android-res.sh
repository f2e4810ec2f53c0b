#!/usr/bin/env bash
# Unpacks the support AARs into the class folders and makes R and the resource apk with Debian's aapt.
# Called by the pom in generate-sources, from target/, with the project folder and framework-res.apk.
set -e
base=$1; framework=$2
rm -rf aar test-aar; mkdir -p aar test-aar classes test-classes generated-sources/r
for spec in aars:aar:classes test-aars:test-aar:test-classes; do
  IFS=: read from to out <<< "$spec"
  for f in $from/*.aar; do
    [ -e "$f" ] || continue
    d=$to/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "../$j")
    done
  done
done
rm -rf classes/META-INF test-classes/META-INF
res=""; for r in $(ls -d aar/*/res 2>/dev/null | sort); do res="$res -S $r"; done
pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" $res -A "$base/src/main/assets" --extra-packages "$pk" \
  -J generated-sources/r -F resources.ap_
