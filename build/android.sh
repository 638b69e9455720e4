#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# links the app's and the libraries' resources with aapt into R.java and target/resources.ap_, generates
# the view binding classes, and writes the config Robolectric reads from the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AAR=$T/aar
GEN=$T/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$AAR" "$GEN" "$T/test-aar" "$T/test-aar-classes"
mkdir -p "$AAR" "$GEN" "$T/classes" "$T/test-aar" "$T/test-aar-classes" "$T/test-classes/com/android/tools"

# Classes of each main AAR go into target/classes; those only the tests bring go beside them for surefire.
unpack_classes() { # aar-dir destination
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$AAR/$n"
  unpack_classes "$AAR/$n" "$T/classes"
done
for f in "$T"/test-aars/*.aar; do
  n=$(basename "$f" .aar)
  [[ -e $T/aars/$n.aar ]] && continue
  unzip -qo "$f" -d "$T/test-aar/$n"
  unpack_classes "$T/test-aar/$n" "$T/test-aar-classes"
done

# Rewrites of the libraries' resources (never the app's) that aapt 10 needs to link them.
res_args=() packages=()
for d in "$AAR"/*/; do
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [[ -d $d/res ]] || continue
  find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[^>]*/>##g' \
    -e 's#android:lStar="[^"]*"##g' \
    -e 's#"@id/#"@+id/#g'
  res_args+=(-S "$d/res")
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.lantetia.drink$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"

# android:lStar (API 31) was dropped above; core's code still reads its index, which is that of lStar.
find "$GEN" -name R.java -print0 | xargs -0 sed -i -E \
  's#(public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\3;#'

java build/ViewBindingGenerator.java src/main/res/layout "$GEN"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lantetia.drink
EOF
