#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml). It does what the Android Gradle plugin would:
#  1. unpacks each AAR of the dependency list, its classes into target/classes (test-only AARs into target/test-classes);
#  2. compiles the AARs' res/ and src/main/res with aapt2 and links them against Debian's framework-res.apk into
#     target/resources.ap_ (the resource package Robolectric reads), with R.txt beside it;
#  3. writes R.java for the app package and for each AAR package, at the ids of the linked table;
#  4. merges the AARs' and the app's assets into target/assets;
#  5. links src/main/java into target/app-src, less the files named in excluded-sources.txt.
# Steps 1-4 are skipped when nothing they read has changed.
set -euo pipefail

PKG="$1"
ROOT="$(pwd)"
T="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAPT2=/usr/bin/aapt2
HERE="$(cd "$(dirname "$0")" && pwd)"

mkdir -p "$T/classes" "$T/test-classes"

# --- 5. the source tree to compile --------------------------------------------------------------------------
rm -rf "$T/app-src"
mkdir -p "$T/app-src"
excluded="$T/excluded.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$ROOT/excluded-sources.txt" > "$excluded"
(cd "$ROOT/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) |
  awk 'NR == FNR { if ($0 ~ /\/$/) dirs[++n] = $0; else files[$0] = 1; next }
       { if ($0 in files) next; for (i = 1; i <= n; i++) if (index($0, dirs[i]) == 1) next; print }' "$excluded" - |
  while read -r f; do
    mkdir -p "$T/app-src/$(dirname "$f")"
    ln -s "$ROOT/src/main/java/$f" "$T/app-src/$f"
  done

# --- 1-4: skipped when their inputs are unchanged -------------------------------------------------------------
stamp="$T/android-prep.stamp"
inputs=$( { cat "$T/aars-runtime.txt" "$T/aars-test.txt"; echo;
            find "$ROOT/src/main/res" "$ROOT/src/main/AndroidManifest.xml" "$ROOT/src/main/assets" "$HERE" -type f \
              -exec stat -c '%n %s %Y' {} + 2>/dev/null | sort || true; } | sha1sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$T/resources.ap_" ] && [ -d "$T/generated-sources/r" ]; then
  exit 0
fi

rm -rf "$T/aars" "$T/res-flat" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/res-flat" "$T/assets" "$T/generated-sources/r"
services="$T/services"
rm -rf "$services"; mkdir -p "$services"

tr ':' '\n' < "$T/aars-runtime.txt" | sed '/^$/d' | sort -u > "$T/aars-runtime.list"
tr ':' '\n' < "$T/aars-test.txt" | sed '/^$/d' | sort -u > "$T/aars-test.all"
comm -13 "$T/aars-runtime.list" "$T/aars-test.all" > "$T/aars-test.list"

overlays=()
unpack() { # aar, classes destination
  local aar="$1" dest="$2" name dir
  name="$(basename "$aar" .aar)"
  dir="$T/aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/services/*' -d "$dest" > /dev/null 2>&1 || [ $? -eq 11 ]
    # service files of several AARs are merged, not overwritten
    while read -r svc; do
      [ -n "$svc" ] || continue
      mkdir -p "$services/$(basename "$dest")"
      unzip -p "$jar" "$svc" >> "$services/$(basename "$dest")/$(basename "$svc")"
      echo >> "$services/$(basename "$dest")/$(basename "$svc")"
    done < <(unzip -Z1 "$jar" 2>/dev/null | grep '^META-INF/services/.\+' || true)
  done
  if [ -d "$dir/res" ]; then
    # API 29's framework has no android:attr/lStar (API 31): drop it, as rclass.awk aliases its styleable index
    { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d'
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    "$AAPT2" compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
    overlays+=("-R" "$T/res-flat/$name.zip")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
  return 0
}
while read -r aar; do unpack "$aar" "$T/classes"; done < "$T/aars-runtime.list"
while read -r aar; do unpack "$aar" "$T/test-classes"; done < "$T/aars-test.list"
for d in "$services"/*; do
  [ -d "$d" ] || continue
  mkdir -p "$T/$(basename "$d")/META-INF/services"
  for f in "$d"/*; do sed '/^[[:space:]]*$/d' "$f" | sort -u > "$T/$(basename "$d")/META-INF/services/$(basename "$f")"; done
done

[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$T/assets/"

"$AAPT2" compile --dir "$ROOT/src/main/res" -o "$T/res-flat/app.zip"
"$AAPT2" link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$T/res-flat/app.zip" --auto-add-overlay -A "$T/assets" \
  --min-sdk-version 24 --target-sdk-version 34 --no-version-vectors \
  --output-text-symbols "$T/R.txt"

# --- 3. R classes: the app's with every symbol, each AAR package's with its own symbols ------------------------
mkdir -p "$T/generated-sources/r/$(echo "$PKG" | tr . /)"
awk -v pkg="$PKG" -f "$HERE/rclass.awk" "$T/R.txt" > "$T/generated-sources/r/$(echo "$PKG" | tr . /)/R.java"
for dir in "$T/aars"/*/; do
  [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
  lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$lib" ] && [ "$lib" != "$PKG" ] || continue
  out="$T/generated-sources/r/$(echo "$lib" | tr . /)/R.java"
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$lib" -v own="$dir/R.txt" -f "$HERE/rclass.awk" "$T/R.txt" > "$out"
done

echo "$inputs" > "$stamp"
