#!/bin/sh
# Builds the example installer into example/build: installer.zip, InstallerData (the compiled
# InstallScript) and resource (uninstaller.jar and lax.jar, both the runtime jar).
# Usage: example/build.sh [runtime jar]   (default: target/installer-runtime.jar, from mvn package)
set -e
JAR=${1:-$(dirname "$0")/../target/installer-runtime.jar}
JAR=$(cd "$(dirname "$JAR")" && pwd)/$(basename "$JAR")
cd "$(dirname "$0")"
rm -rf build
mkdir -p build/InstallerData build/resource build/payload build/classes build/app build/src
cp "$JAR" build/resource/uninstaller.jar
cp "$JAR" build/resource/lax.jar
# The example product: app.jar, and samples.zip for the ExtractZip action
javac -d build/app app/Hello.java
jar --create --file build/payload/app.jar -C build/app .
jar --create --no-manifest --file build/payload/samples.zip -C payload/samples .
# The designer writes the project's folder into the script.
sed "s|@PROJECT@|$(pwd)|" InstallScript.java > build/src/InstallScript.java
javac -nowarn -cp "$JAR" -d build/InstallerData build/src/InstallScript.java
javac -nowarn -cp "$JAR:build/InstallerData" -d build/classes BuildInstaller.java
# The designer's Installer opens AWT frames at design time: without a display, use Xvfb.
X=""
if [ -z "$DISPLAY" ]; then X="xvfb-run -a"; fi
$X java -cp "$JAR:build/InstallerData:build/classes:build/resource" BuildInstaller build
rm -rf build/classes build/app build/src
