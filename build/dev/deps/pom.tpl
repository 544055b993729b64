<?xml version="1.0" encoding="UTF-8"?>
<project xmlns="http://maven.apache.org/POM/4.0.0" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 https://maven.apache.org/xsd/maven-4.0.0.xsd">
  <modelVersion>4.0.0</modelVersion>
  <groupId>com.velmeren</groupId>
  <artifactId>velmeren-pos</artifactId>
  <version>1.0</version>
  <name>Point of sale (Android, built with Maven, run under Robolectric)</name>

  <properties>
    <project.build.sourceEncoding>UTF-8</project.build.sourceEncoding>
    <maven.compiler.source>17</maven.compiler.source>
    <maven.compiler.target>17</maven.compiler.target>
    <kotlin.version>2.3.21</kotlin.version>
    <!-- Kotlin compiles inside Maven's JVM: the compile daemon runs with assertions on, and an assertion of the JVM backend's
         synthetic-accessor lowering then refuses accessors that the card-reader SDK's files need in other files. -->
    <kotlin.compiler.daemon>false</kotlin.compiler.daemon>
    <android.all>15-robolectric-14663667-2</android.all>
    <framework.res>/usr/share/android-framework-res/framework-res.apk</framework.res>
    <r.packages>com.velmeren.isskit:com.adyen.ipp.cardreader:com.adyen.ipp.core:com.adyen.ipp.payment:com.adyen.ipp.t2p:com.adyen.ipp.common:com.adyen.ipp.networking:com.adyen.ipp.monitoring:com.fenvevo.tapi.android.sdk</r.packages>
  </properties>

  <dependencyManagement>
    <dependencies>
      <dependency><groupId>org.robolectric</groupId><artifactId>nativeruntime-dist-compat</artifactId><version>1.0.19</version></dependency>
    </dependencies>
  </dependencyManagement>

  <dependencies>
    <dependency><groupId>org.robolectric</groupId><artifactId>android-all</artifactId><version>${android.all}</version><scope>provided</scope></dependency>
    <dependency><groupId>org.projectlombok</groupId><artifactId>lombok</artifactId><version>1.18.36</version><scope>provided</scope></dependency>
    <!-- Libraries, flat (each with its closure listed here): AARs are unpacked below, their classes.jar put on the class paths. -->
@DEPS@
    <dependency><groupId>junit</groupId><artifactId>junit</artifactId><version>4.13.2</version><scope>test</scope></dependency>
    <dependency><groupId>org.robolectric</groupId><artifactId>robolectric</artifactId><version>4.18.1</version><scope>test</scope></dependency>
  </dependencies>

  <build>
    <!-- src/main/java and stubs/java, less the out-list below, are copied here and compiled with the generated R. -->
    <sourceDirectory>${project.build.directory}/app-src</sourceDirectory>
    <plugins>
      <plugin>
        <artifactId>maven-clean-plugin</artifactId>
        <version>3.3.2</version>
        <executions>
          <execution>
            <id>clean-app-src</id>
            <phase>initialize</phase>
            <goals><goal>clean</goal></goals>
            <configuration>
              <excludeDefaultDirectories>true</excludeDefaultDirectories>
              <filesets><fileset><directory>${project.build.directory}/app-src</directory></fileset></filesets>
            </configuration>
          </execution>
        </executions>
      </plugin>
      <plugin>
        <artifactId>maven-resources-plugin</artifactId>
        <version>3.3.1</version>
        <executions>
          <execution>
            <id>app-src</id>
            <phase>initialize</phase>
            <goals><goal>copy-resources</goal></goals>
            <configuration>
              <outputDirectory>${project.build.directory}/app-src</outputDirectory>
              <resources>
                <resource>
                  <directory>src/main/java</directory>
                  <!-- OUT OF THE BUILD (the README repeats this list with the reasons). -->
                  <excludes>
                <!-- R classes: aapt generates them from src/main/res (ids kept by res/values/public.xml). -->
                <exclude>**/R.java</exclude>
@EXCLUDES@
                  </excludes>
                </resource>
                <resource>
                  <directory>stubs/java</directory>
                  <excludes>
@STUBEXCLUDES@
                  </excludes>
                </resource>
              </resources>
            </configuration>
          </execution>
        </executions>
      </plugin>
      <plugin>
        <artifactId>maven-dependency-plugin</artifactId>
        <version>3.6.1</version>
        <executions>
          <execution>
            <id>unpack-aars</id>
            <phase>initialize</phase>
            <goals><goal>copy-dependencies</goal></goals>
            <configuration>
              <includeTypes>aar</includeTypes>
              <outputDirectory>${project.build.directory}/aars</outputDirectory>
              <stripVersion>true</stripVersion>
            </configuration>
          </execution>
          <execution>
            <id>kotlin-compiler-plugins</id>
            <phase>initialize</phase>
            <goals><goal>copy</goal></goals>
            <configuration>
              <outputDirectory>${project.build.directory}/kplugins</outputDirectory>
              <stripVersion>true</stripVersion>
              <artifactItems>
                <artifactItem><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compose-compiler-plugin-embeddable</artifactId><version>${kotlin.version}</version></artifactItem>
                <artifactItem><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-serialization-compiler-plugin-embeddable</artifactId><version>${kotlin.version}</version></artifactItem>
                <artifactItem><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-parcelize-compiler</artifactId><version>${kotlin.version}</version></artifactItem>
              </artifactItems>
            </configuration>
          </execution>
        </executions>
      </plugin>
      <plugin>
        <artifactId>maven-antrun-plugin</artifactId>
        <version>3.1.0</version>
        <executions>
          <execution>
            <id>aar-classes-and-resources</id>
            <phase>generate-sources</phase>
            <goals><goal>run</goal></goals>
            <configuration>
              <target>
                <!-- Maven puts no AAR on a class path: their classes go to the output folder, which both class paths hold. -->
                <exec executable="sh" dir="${project.build.directory}" failonerror="true">
                  <arg value="-c"/><arg value="mkdir -p aar; for f in aars/*.aar; do d=aar/$(basename $f .aar); [ -d $d ] || unzip -q -o $f -d $d; done"/>
                </exec>
                <unzip dest="${project.build.outputDirectory}" overwrite="false">
                  <fileset dir="${project.build.directory}/aar" includes="*/classes.jar,*/libs/*.jar"/>
                  <patternset excludes="META-INF/MANIFEST.MF,META-INF/*.SF,META-INF/*.RSA,META-INF/*.DSA"/>
                </unzip>
                <!-- aapt packages src/main/res with the AARs' resources and generates R (see the script's header). -->
                <exec executable="python3" failonerror="true">
                  <arg value="${project.basedir}/build/aapt-package.py"/>
                  <arg value="${project.basedir}"/><arg value="${project.build.directory}"/>
                  <arg value="${framework.res}"/><arg value="${r.packages}"/>
                </exec>
                <mkdir dir="${project.build.directory}/test-classes/com/android/tools"/>
                <echo file="${project.build.directory}/test-classes/com/android/tools/test_config.properties">android_resource_apk=${project.build.directory}/resources.ap_
android_merged_manifest=${project.basedir}/src/main/AndroidManifest.xml
android_merged_assets=${project.basedir}/src/main/assets
android_custom_package=com.velmeren
</echo>
              </target>
            </configuration>
          </execution>
        </executions>
      </plugin>
      <plugin>
        <groupId>org.codehaus.mojo</groupId>
        <artifactId>build-helper-maven-plugin</artifactId>
        <version>3.6.0</version>
        <executions>
          <execution>
            <id>add-sources</id>
            <phase>generate-sources</phase>
            <goals><goal>add-source</goal></goals>
            <configuration>
              <sources>
                <source>${project.build.directory}/generated-sources/r</source>
              </sources>
            </configuration>
          </execution>
        </executions>
      </plugin>
      <plugin>
        <groupId>org.jetbrains.kotlin</groupId>
        <artifactId>kotlin-maven-plugin</artifactId>
        <version>${kotlin.version}</version>
        <executions>
          <execution>
            <id>compile</id>
            <phase>compile</phase>
            <goals><goal>compile</goal></goals>
            <configuration>
              <sourceDirs>
                <sourceDir>${project.build.directory}/app-src</sourceDir>
                <sourceDir>${project.build.directory}/generated-sources/r</sourceDir>
              </sourceDirs>
            </configuration>
          </execution>
        </executions>
        <configuration>
          <jvmTarget>17</jvmTarget>
          <args>
            <arg>-Xplugin=${project.build.directory}/kplugins/kotlin-compose-compiler-plugin-embeddable.jar</arg>
            <arg>-Xplugin=${project.build.directory}/kplugins/kotlin-serialization-compiler-plugin-embeddable.jar</arg>
            <arg>-Xplugin=${project.build.directory}/kplugins/kotlin-parcelize-compiler.jar</arg>
            <arg>-Xdont-warn-on-error-suppression</arg>
            <arg>-Xnullability-annotations=@android.annotation:warn</arg>
            <arg>-opt-in=org.koin.core.annotation.KoinInternalApi</arg>
            <arg>-nowarn</arg>
          </args>
        </configuration>
      </plugin>
      <plugin>
        <artifactId>maven-compiler-plugin</artifactId>
        <version>3.13.0</version>
        <configuration>
          <compilerArgs><arg>-Xmaxerrs</arg><arg>100000</arg><arg>-nowarn</arg></compilerArgs>
          <showWarnings>false</showWarnings>
        </configuration>
        <executions>
          <execution><id>default-compile</id><phase>none</phase></execution>
          <execution><id>java-compile</id><phase>compile</phase><goals><goal>compile</goal></goals></execution>
        </executions>
      </plugin>
      <plugin>
        <artifactId>maven-surefire-plugin</artifactId>
        <version>3.5.2</version>
        <configuration>
          <argLine>-Drobolectric.usePreinstrumentedJars=false -Xmx6g</argLine>
          <runOrder>alphabetical</runOrder>
          <!-- The host driver runs only when asked for (start.sh: -Dtest=AppDriver -Ddriver.script=FILE). -->
          <excludes>
            <exclude>host/AppDriver.java</exclude>
          </excludes>
        </configuration>
      </plugin>
    </plugins>
  </build>
</project>
