#!/usr/bin/env bash
# Compiles the app: Kotlin first (with the android-extensions plugin for kotlinx.android.synthetic,
# reading the Java sources for reference), then javac over the Java sources and the generated R
# files, all into target/classes. The sources are src/main/java and the stand-ins in stubs/java,
# less the paths listed in build/excluded.txt (each with the reason it is left out).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
CP=$(tr ':' '\n' < $T/classpath.txt | grep -v '\.aar$' | paste -sd: -):$T/classes
pattern=$(grep -vE '^\s*(#|$)' build/excluded.txt | awk '{print $1}' | sed 's#[.]#\\.#g' | paste -sd'|' - || true)
all=$( (find src/main/java stubs/java -name '*.kt' -o -name '*.java') | sort)
if [ -n "$pattern" ]; then srcs=$(echo "$all" | grep -vE "^($pattern)" || true); else srcs=$all; fi
echo "$srcs" > $T/compiled-sources.txt
echo "compile: $(echo "$srcs" | grep -c .) source files; left out: $(( $(echo "$all" | grep -c .) - $(echo "$srcs" | grep -c .) )) (build/excluded.txt)"
kts=$(echo "$srcs" | grep '\.kt$' || true)
javas=$( (echo "$srcs" | grep '\.java$'; find $T/generated-sources/r -name '*.java') || true)
if [ -n "$kts" ]; then
  java -Xmx3g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 11 -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:warn \
    -Xplugin=$T/kotlinc/android-extensions.jar \
    -P plugin:org.jetbrains.kotlin.android:package=com.peltevex.app \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
    -cp "$CP" -d $T/classes $kts $javas
fi
echo "$javas" > $T/javac-sources.txt
if ! javac -nowarn -encoding UTF-8 -source 11 -target 11 -proc:none -cp "$CP" -d $T/classes @$T/javac-sources.txt > $T/javac.log 2>&1; then
  cat $T/javac.log; exit 1
fi
