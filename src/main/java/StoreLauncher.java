final class StoreLauncher {

   public StoreLauncher() {
      new RecordFileSystem();
   }
}
