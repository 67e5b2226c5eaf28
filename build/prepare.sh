#!/usr/bin/env bash
# Runs at generate-sources (pom.xml). Maven puts no AAR on a class path, so this:
#  1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (on kotlinc's, javac's and
#     Surefire's class path) and keeps its res/, R.txt and manifest;
#  2. runs Debian's aapt over src/main/res and the AARs' res, writing R for the app and for every
#     library package that has resources, and target/resources.ap_ for Robolectric;
#  3. copies src/main/java, less the files in build/left-out.txt, and stubs/sdk into target/src,
#     which both compilers build;
#  4. writes the test config through which Robolectric finds the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
mkdir -p "$t/classes" "$t/aar" "$t/test-config/com/android/tools"

stamp=$t/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -newer "$stamp" -name '*.aar')" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar"
  for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar/$name
    mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # An empty jar makes unzip exit 1.
      unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' -d "$t/classes" || true
    done
    rm -rf "$d"/classes.jar "$d"/libs
    if [ -d "$d/res" ]; then
      # aapt 1 knows no <id name="x"/>, and Debian's framework (API 29) has no android:lStar.
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#[[:space:]]android:lStar="[^"]*"##g' \
        -e '/<attr name="android:lStar"[^>]*\/>/d' {} +
    fi
  done
  touch "$stamp"
fi

# Sources: src/main/java less the files that don't compile yet.
rm -rf "$t/src"; mkdir -p "$t/src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$t/all-sources.txt"
grep -v -E '^[[:space:]]*(#|$)' build/left-out.txt | sed 's/[[:space:]]*$//' > "$t/left-out.patterns" || true
python3 - "$t/all-sources.txt" "$t/left-out.patterns" "$t/built-sources.txt" <<'PY'
import fnmatch, sys
files = open(sys.argv[1]).read().split()
pats = open(sys.argv[2]).read().split("\n")
pats = [p for p in pats if p]
keep = [f for f in files if not any(fnmatch.fnmatch(f, p) or f.startswith(p.rstrip("/") + "/") for p in pats)]
open(sys.argv[3], "w").write("\n".join(keep) + "\n")
PY
(cd src/main/java && tar cf - -T "$t/built-sources.txt") | (cd "$t/src" && tar xf -)
# Stand-ins of SDK classes that no served package holds (README, "Stand-ins").
[ -d stubs/sdk ] && cp -r stubs/sdk/. "$t/src/"

# Resources and R.
pkgs=()
res=(-S src/main/res)
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$extra" -J "$t/src" -F "$t/resources.ap_"
# Without android:lStar, ContextCompat.getColorStateList looks up this field in vain.
grep -rl 'int ColorStateListItem_lStar = ' "$t/src" | while read -r f; do
  sed -i -E 's#(public static final int ColorStateListItem_lStar = ([0-9]+);)#\1\n        public static final int ColorStateListItem_android_lStar = \2;#' "$f"
done || true

cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.renvobex.meet
PROPS
echo "prepare: $(wc -l < "$t/built-sources.txt") source files built, $(($(wc -l < "$t/all-sources.txt") - $(wc -l < "$t/built-sources.txt"))) left out"
