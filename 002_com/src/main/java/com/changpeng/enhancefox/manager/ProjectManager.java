package com.changpeng.enhancefox.manager;

import android.graphics.Bitmap;

import com.changpeng.enhancefox.model.Project;
import com.changpeng.enhancefox.util.ImageUtil;
import com.changpeng.enhancefox.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps each project in its own folder under PathUtil.projectDir: its images and project.dat. */
public class ProjectManager {
    private static final ProjectManager instance = new ProjectManager();

    public static ProjectManager getInstance() {
        return instance;
    }

    /**
     * The saved project, or null when there is none with this id or it can't be read. Its origin is
     * the one in its folder, wherever the app's files are now.
     */
    public Project getProject(long id) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder(id), "project.dat")))) {
            Project project = (Project) in.readObject();
            project.curOrigin = folder(id) + "/origin.png";
            return project;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** Keeps a copy of the origin in the project's folder, then writes the project. */
    public synchronized void saveProject(Project project, Bitmap origin, Bitmap result) {
        String originPath = folder(project.id) + "/origin.png";
        if (origin != null && !originPath.equals(project.curOrigin) && ImageUtil.saveBitmap(origin, originPath, 100, "png")) {
            project.curOrigin = originPath;
        }
        write(project);
    }

    /** Writes the beauty result beside the project, then the project with its selfie part. */
    public synchronized void saveProjectSelfie(Project project, Bitmap origin, Bitmap result) {
        String resultPath = folder(project.id) + "/selfie_result.png";
        if (result != null && ImageUtil.saveBitmap(result, resultPath, 100, "png")) {
            project.projectSelfie.curResult = resultPath;
        }
        write(project);
    }

    private String folder(long id) {
        return PathUtil.projectDir + File.separator + id;
    }

    private void write(Project project) {
        File folder = new File(folder(project.id));
        folder.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "project.dat")))) {
            out.writeObject(project);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
