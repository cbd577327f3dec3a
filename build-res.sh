#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the AARs that Maven fetched
# (their classes go to target/classes, since Maven puts no AAR on a class path),
# then makes R.java and the resource APK for Robolectric with Debian's aapt.
set -e
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes
RES_ARGS=()
PKGS=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$T/aar-res/$n")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Debian's aapt is older than the AARs: rewrite the few newer forms in a copy of their res
python3 - "$T" "$FRAMEWORK_RES" <<'PY'
import os, re, shutil, sys, glob, subprocess
t = sys.argv[1]
known = set(re.findall(r'android:attr/(\w+)', subprocess.run(['aapt', 'dump', 'resources', sys.argv[2]],
                                                             capture_output=True, text=True).stdout))
macros = {}
for v in glob.glob(t + '/aar/*/res/values/values.xml'):
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(v, encoding='utf-8').read()):
        macros[m.group(1)] = m.group(2).strip()
def dedupe(m):
    seen = set()
    def one(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'<attr name="(android:[^"]+)"\s*/>', one, m.group(0))
for d in glob.glob(t + '/aar/*/res'):
    out = t + '/aar-res/' + d.split('/')[-2]
    if os.path.isdir(out):
        continue
    for root, _, files in os.walk(d):
        for f in files:
            src = os.path.join(root, f)
            v = re.search(r'-v(\d+)(-|$)', os.path.basename(root))
            if v and int(v.group(1)) > 29:
                continue
            dst = os.path.join(out, os.path.relpath(src, d))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            x = open(src, encoding='utf-8').read()
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            x = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, x, flags=re.S)
            if '/layout' in root:
                x = x.replace('"@id/', '"@+id/')
            x = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', x)
            x = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else '', x)
            x = re.sub(r'\s*android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', x)
            x = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', x)
            x = re.sub(r'(<dimen name="[^"]+">)\d+%(</dimen>)', r'\g<1>16dp\2', x)
            x = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', x)
            x = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), '@null'), x)
            open(dst, 'w', encoding='utf-8').write(x)
PY
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r ${EXTRA:+--extra-packages $EXTRA} \
  -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.seldenor.software.tvplaymain
P
