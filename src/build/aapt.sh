#!/usr/bin/env bash
# Links the app's resources with the unpacked AARs' resources (Debian's aapt), writes R classes
# and the resources APK that Robolectric reads, and puts the AARs' classes on the class path.
# Called by Maven (pom.xml) as: aapt.sh <aar dir> <gen dir> <resources apk> <classes dir> <framework-res.apk>
set -euo pipefail
aars=$1 gen=$2 apk=$3 classes=$4 fw=$5
cd "$(dirname "$0")/../.."
mkdir -p "$gen" "$classes"
res_args=() pkgs=()
for a in "$aars"/files/*.aar; do
  d="$aars/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$classes"; done
  if [ -d "$d/res" ]; then
    # aapt v1: <id name=> is spelt <item type="id">; android:lStar (API 31) becomes a local attr
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<item name="android:lStar">#<item name="android_lStar">#g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -I "$fw" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} -J "$gen" -F "$apk"
