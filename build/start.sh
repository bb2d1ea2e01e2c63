#!/bin/bash
# The start command (README): builds the app, then runs it on Robolectric from its launcher with the
# server stand-in (cc.raltanix.app.AppStart), reading device commands from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
# The JVM flags are those of the tests (pom.xml, surefire argLine), which open java.io for
# Robolectric's file descriptors and native graphics' BitmapFactory.decodeFile.
exec java $(sed -n 's|.*<argLine>\(.*\)</argLine>.*|\1|p' pom.xml) \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
  org.junit.runner.JUnitCore cc.raltanix.app.AppStart
