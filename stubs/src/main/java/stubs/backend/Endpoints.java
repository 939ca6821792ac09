package stubs.backend;

/** Part of the backend stand-in: each area of the app adds the actions it calls here. */
class Endpoints {

    static void registerAll(Backend backend) {
        ConfigEndpoints.register(backend);
        MessageEndpoints.register(backend);
        ProjectEndpoints.register(backend);
        UpdateEndpoints.register(backend);
        UploadEndpoints.register(backend);
        UserEndpoints.register(backend);
    }
}
